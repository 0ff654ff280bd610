package com.velrario.android.control.preferences.ui.appsettings;

import android.preference.Preference;

import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.bootstrap.ControlHub;

/**
 * A preference changed listener, passing the new name of an edited entry to
 * the MCA monitor at the entry's index and showing it as the summary.
 */
class AssignmentChangeListener implements Preference.OnPreferenceChangeListener {
    final ActivityPreferenceAppSettings settings;

    AssignmentChangeListener(ActivityPreferenceAppSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        McaMonitor monitor = (McaMonitor) ControlHub.getInstance().
                getEventDispatcher()
                .findProvider(McaMonitor.class);
        // The position of the edited preference in editPreferences is the index passed to the
        // monitor.
        for (int i = 0; i < settings.editPreferences.length; i++) {
            if (settings.editPreferences[i].equals(preference)) {
                monitor.setCurrentName(i, value.toString(), false);
                preference.setSummary(value.toString());
            }
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}
