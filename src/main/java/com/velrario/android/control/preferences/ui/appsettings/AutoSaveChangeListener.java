/*
 * Handles changes to the MCA preset auto-save checkbox. A Boolean value switches the preset
 * manager's active flag. The flag is then read back from the manager and written to the global
 * preferences under "mca_preset_auto_save".
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

class AutoSaveChangeListener implements Preference.OnPreferenceChangeListener {
    final McaPresetAutoSaveCheckBoxPreference preference;

    AutoSaveChangeListener(McaPresetAutoSaveCheckBoxPreference source) {
        this.preference = source;
    }

    @Override
    public boolean onPreferenceChange(Preference widget, Object status) {
        boolean changed = false;
        // A value that is not a Boolean returns false, which rejects the change so the checkbox
        // keeps its state.
        if (status instanceof Boolean) {
            boolean enable = (boolean) status;
            preference.presetManager.setActive(enable);
            SharedPreferences storage = preference.getContext().
                    getSharedPreferences(
                            "mgeu_android_control_app_phone_xair_global_preferences",
                            Context.MODE_PRIVATE
                    );
            SharedPreferences.Editor changes = storage.edit();
            changes.putBoolean(
                    "mca_preset_auto_save",
                    preference.presetManager.isActive()
            );
            // commit() writes synchronously, so the stored flag is up to date before the listener
            // returns.
            changes.commit();
            changed = true;
        }
        return changed;
    }
}
