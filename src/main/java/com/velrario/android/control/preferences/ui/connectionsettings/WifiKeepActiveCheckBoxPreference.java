/*
 * A check box for keeping Wi-Fi active; its changes go to WifiKeepActiveChangeListener, which gets
 * this preference. updateSummary runs WifiKeepActiveUpdater through the UI-thread executor with a
 * handler made at construction. It can therefore be called from any thread, and the connection
 * screen calls it for every state change.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.network.state.NetworkStatus;

/**
 * Keeps Wi-Fi active. The state is kept in NetworkStatus and stored under
 * "wifi_keep_active_state" by WifiKeepActiveChangeListener.
 */
public class WifiKeepActiveCheckBoxPreference extends CheckBoxPreference {

    final NetworkStatus networkStatus = NetworkStatus.getInstance();
    private final UiThreadExecutor dispatcher = new UiThreadExecutor();
    /**
     * Created with the preference, so it is bound to the looper of the thread that inflates it.
     */
    private final Handler handler = new Handler();

    public WifiKeepActiveCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is given this preference so it can reach networkStatus when the box
        // changes.
        setOnPreferenceChangeListener(new WifiKeepActiveChangeListener(this));
    }

    /**
     * Syncs the check box, and with it the on or off summary, on the UI thread.
     */
    public void updateSummary(ConnectionEvent event) {
        dispatcher.execute(new WifiKeepActiveUpdater(this), null, handler, getContext(), -1);
    }
}
