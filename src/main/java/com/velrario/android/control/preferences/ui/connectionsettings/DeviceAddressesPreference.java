/*
 * Shows this device's IP address, subnet mask and MAC address as the summary, taken from a
 * NetworkInfoUpdater that gets the Wi-Fi manager at construction. updateSummary runs
 * AddressesSummaryUpdater through the UI-thread executor with a handler of the creating thread,
 * and getAddressSummary builds the text from the updater's three values.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.preferences.connection.NetworkInfoUpdater;

/**
 * Shows the IP address, subnet mask and MAC address of this device.
 */
public class DeviceAddressesPreference extends Preference {

    final NetworkInfoUpdater addresses;
    final ConnectivityManager connectivityManager;
    private final UiThreadExecutor dispatcher = new UiThreadExecutor();
    /**
     * Created with the preference, so it is bound to the looper of the inflating thread.
     */
    private final Handler handler = new Handler();

    public DeviceAddressesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        addresses = new NetworkInfoUpdater(context.getResources());
        // The Wi-Fi service is taken from the application context, while the connectivity manager
        // comes from the given context.
        addresses.setWifiManager((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Refreshes the addresses from the Wi-Fi state and shows them, on the UI thread.
     */
    public void updateSummary(ConnectionEvent event) {
        // The event itself is not passed on; every call leads to the same refresh from the current
        // state.
        dispatcher.execute(new AddressesSummaryUpdater(this), null, handler, getContext(), -1);
    }

    String getAddressSummary() {
        // The format string takes the address, mask and MAC text in this order.
        return String.format(getContext().getResources().getString(R.string.preference_this_device_info_summary),
                addresses.getDeviceAddressText(), addresses.getSubnetMaskText(), addresses.getMacAddressText());
    }
}
