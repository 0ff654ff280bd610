/*
 * Click listener that opens the system Wi-Fi settings screen through the
 * android.settings.WIFI_SETTINGS intent action. If no activity handles that action, a long toast
 * tells the user that no settings page is available.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.velrario.android.control.app.mairq.R;

class WifiSettingsClickListener implements Preference.OnPreferenceClickListener {
    final WifiPreference preference;

    WifiSettingsClickListener(WifiPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            this.preference.getContext().startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.preference.getContext(),
                    R.string.toast_preference_wifi_selection_no_system_settings_page_available,
                    Toast.LENGTH_LONG).show();
        }
        // True is returned in both cases, so the click always counts as handled.
        return true;
    }
}
