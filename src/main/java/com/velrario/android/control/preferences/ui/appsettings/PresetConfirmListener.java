/*
 * Applies the preset chosen in the selection dialog when the positive button is pressed.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.content.DialogInterface;

import com.velrario.android.control.network.state.NetworkStatus;

class PresetConfirmListener implements DialogInterface.OnClickListener {
    final McaPresetsListPreference preference;

    PresetConfirmListener(McaPresetsListPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The key at the dialog index is selected first, so the load or save that follows works on
        // that preset.
        String key = preference.presetManager.keyAt(preference.selectedIndex);
        preference.presetManager.select(key, preference.selectedIndex);
        // Index 0 is the no-preset entry: it saves the current assignments, while any other index
        // loads the chosen preset from the device store.
        if (preference.selectedIndex != 0) {
            if (NetworkStatus.getInstance().isDemoMode())
                preference.deviceSync.load(false, true);
            else if ((!preference.presetManager.isActive() &&
                    preference.monitor.hasPendingChanges()))
            {
                preference.deviceSync.load(false, true);
            } else {
                preference.deviceSync.load(false, true);
            }
        } else {
            preference.deviceSync.save(true, false, false);
        }
        // The summary is refreshed afterwards so it reflects the new selection.
        preference.updateSummary();
    }
}
