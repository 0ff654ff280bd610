/*
 * Names the connected Wi-Fi network in the summary, and sends clicks to WifiSettingsClickListener.
 * updateSummary works out the text on the calling thread from NetworkStatus. Only the finished
 * string goes to WifiSummaryUpdater, which runs through the executor with a handler made at
 * construction.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.network.state.WifiState;

/**
 * Shows the Wi-Fi network in use and opens the system Wi-Fi settings when clicked.
 */
public class WifiPreference extends Preference {

    final NetworkStatus networkStatus = NetworkStatus.getInstance();
    private final UiThreadExecutor dispatcher = new UiThreadExecutor();
    /**
     * Bound to the looper of the thread that inflates the preference, normally the UI thread.
     */
    private final Handler handler = new Handler();

    public WifiPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceClickListener(new WifiSettingsClickListener(this));
    }

    /**
     * Shows the name of the connected network, or that there is none, on the UI thread.
     */
    public void updateSummary(ConnectionEvent event) {
        WifiInfo wifiInfo = networkStatus.getWifiInfo();
        String summary;
        // A name is shown only when the Wi-Fi info and its SSID exist and the state is CONNECTED.
        // For example, CONNECTING with a known SSID still shows the not-connected text.
        if (wifiInfo != null && wifiInfo.getSSID() != null && networkStatus.getConnectionState() == WifiState.CONNECTED) {
            // The SSID passes through NetworkStatus.trimQuotes before it is shown.
            summary = NetworkStatus.trimQuotes(wifiInfo.getSSID());
        } else {
            summary = getContext().getResources().getString(R.string.preference_wifi_selection_summary_not_connected);
        }
        // The text is fixed before the UI thread runs, so a state change in between only shows
        // after the next event.
        dispatcher.execute(new WifiSummaryUpdater(this, summary), null, handler, getContext(), -1);
    }
}
