/*
 * Dialog action that syncs the Wi-Fi lock checkbox with the network status. The box is checked
 * from the lock flag and enabled only while the network is usable, and its on-summary is chosen
 * from the known or current SSID.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.dialog.DialogAction;

class WifiLockUpdater implements DialogAction {
    final LockWifiCheckBoxPreference preference;

    WifiLockUpdater(LockWifiCheckBoxPreference preference) {
        this.preference = preference;
    }

    @Override
    public void execute(Context context, int result, Object... data) {
        preference.setChecked(preference.networkStatus.isWifiLockEnabled());
        preference.setEnabled(preference.networkStatus.isNetworkUsable());

        // A missing SSID is filled in from the current Wi-Fi info, so the summary can name the
        // network even if no lock was stored.
        if (preference.networkStatus.getSsid() == null && preference.networkStatus.getWifiInfo() != null) {
            preference.networkStatus.setSsid(preference.networkStatus.getWifiInfo().getSSID());
        }

        if (preference.isEnabled()) {
            if (preference.networkStatus.getSsid() != null) {
                String summaryText = context.getResources().getString(R.string.preference_wifi_lock_state_on_summary);
                preference.setSummaryOn(String.format(summaryText, preference.networkStatus.getSsid()));
            } else {
                // With no SSID at all, the on-summary copies the off-summary.
                preference.setSummaryOn(preference.getSummaryOff());
            }
        } else {
            // A disabled checkbox gets the general lock summary, whatever SSID is known.
            preference.setSummaryOn(context.getResources().getString(R.string.preference_wifi_lock_state_summary));
        }
    }
}
