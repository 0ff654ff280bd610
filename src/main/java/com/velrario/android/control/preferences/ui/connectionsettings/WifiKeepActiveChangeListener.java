/*
 * Change listener for the keep-Wi-Fi-active checkbox. A Boolean value sets offline mode on the
 * network status and dispatches the matching enabled or disabled event. It then stores the
 * resulting state in the global shared preferences and refreshes the summary.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.wifi.WifiStateManager;

class WifiKeepActiveChangeListener implements Preference.OnPreferenceChangeListener {
    final WifiKeepActiveCheckBoxPreference preference;

    WifiKeepActiveChangeListener(WifiKeepActiveCheckBoxPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean success = false;
        if (newValue instanceof Boolean) {
            boolean state = (Boolean) newValue;
            this.preference.networkStatus.setOfflineMode(state);

            if (state) {
                WifiStateManager.dispatchEvent(ConnectionEvent.WIFI_KEEP_ACTIVE_STATE_BECAME_ENABLED);
            } else {
                WifiStateManager.dispatchEvent(ConnectionEvent.WIFI_KEEP_ACTIVE_STATE_BECAME_DISABLED);
            }

            SharedPreferences.Editor editor = this.preference.getContext()
                    .getSharedPreferences("mgeu_android_control_app_phone_xair_global_preferences",
                            Context.MODE_PRIVATE).edit();
            // The stored value is read back from networkStatus.isOffline() rather than taken from
            // newValue, so the file holds the state the network status actually ended up with.
            editor.putBoolean("wifi_keep_active_state", this.preference.networkStatus.isOffline());
            // commit() writes synchronously and blocks the calling thread until the value is
            // stored.
            editor.commit();

            this.preference.updateSummary(null);
            success = true;
        }
        return success;
    }
}
