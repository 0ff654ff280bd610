/*
 * Forwards a neutral button click to the preference's onNeutralAction, which is intentionally
 * empty.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.content.DialogInterface;

class PresetNeutralListener implements DialogInterface.OnClickListener {
    final McaPresetsListPreference preference;

    PresetNeutralListener(McaPresetsListPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        preference.onNeutralAction();
    }
}
