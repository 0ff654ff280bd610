/*
 * Change listener for the Wi-Fi lock checkbox. Turning the lock on takes the SSID of the current
 * Wi-Fi connection as the network to lock to. Turning it off clears the SSID and stops the
 * auto-connect thread. In both cases it then sets the lock flag, dispatches a lock state change
 * event, stores the flag and the SSID in the global shared preferences, and refreshes the summary.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.wifi.WifiAutoConnector;
import com.velrario.android.control.wifi.WifiStateManager;

class WifiLockPreferenceListener implements Preference.OnPreferenceChangeListener {
    final LockWifiCheckBoxPreference preference;

    WifiLockPreferenceListener(LockWifiCheckBoxPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean handled = false;
        if (newValue instanceof Boolean) {
            boolean lockWifi = (Boolean) newValue;
            if (lockWifi) {
                if (this.preference.networkStatus.getWifiInfo().getSSID() != null) {
                    this.preference.networkStatus.setSsid(this.preference.networkStatus.getWifiInfo().getSSID());
                } else {
                    // With no SSID to lock to, the checkbox is unchecked and disabled, and the
                    // change is refused without storing anything.
                    this.preference.setChecked(false);
                    this.preference.setEnabled(false);
                    return false;
                }
            } else {
                this.preference.networkStatus.setSsid(null);
                WifiAutoConnector.stopConnectThread();
            }
            // The SSID is settled before the lock flag is set, and both are set before the event
            // is dispatched and before they are written to the file.
            this.preference.networkStatus.setWifiLockEnabled(lockWifi);
            WifiStateManager.dispatchEvent(ConnectionEvent.WIFI_LOCK_STATE_CHANGE);
            SharedPreferences.Editor editor = this.preference.getContext().getSharedPreferences("mgeu_android_control_app_phone_xair_global_preferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean("wifi_lock_state", this.preference.networkStatus.isWifiLockEnabled());
            // After the lock is turned off, the SSID here is null, and SharedPreferences treats a
            // null string as removing the key.
            editor.putString("wifi_name_to_lock", this.preference.networkStatus.getSsid());
            editor.commit();
            this.preference.updateSummary(null);
            handled = true;
        }
        return handled;
    }
}
