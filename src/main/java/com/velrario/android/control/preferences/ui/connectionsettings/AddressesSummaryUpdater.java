/*
 * Dialog action that refreshes the summary of a device-addresses preference. When the Wi-Fi
 * network is connected, it first asks the preference's addresses to update from Wi-Fi, then sets
 * the summary to the preference's address summary.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrario.android.control.dialog.DialogAction;

class AddressesSummaryUpdater implements DialogAction {
    final DeviceAddressesPreference preference;

    AddressesSummaryUpdater(DeviceAddressesPreference preference) {
        this.preference = preference;
    }

    @Override
    public void execute(Context context, int result, Object... data) {
        if (preference.addresses == null)
            preference.setSummary("");

        NetworkInfo wifi = preference.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Because of the short-circuit &&, updateFromWifi is called only while the Wi-Fi network
        // info reports a connection.
        if (wifi.isConnected() && preference.addresses.updateFromWifi()) {
        }
        preference.setSummary(preference.getAddressSummary());
    }
}
