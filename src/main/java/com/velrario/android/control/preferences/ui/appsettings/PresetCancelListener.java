/*
 * Passes the negative button click to the preference's own dialog click handling, so the pressed
 * button is still recorded.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.content.DialogInterface;

class PresetCancelListener implements DialogInterface.OnClickListener {
    final McaPresetsListPreference preference;

    PresetCancelListener(McaPresetsListPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        preference.onClick(dialogInterface, i);
    }
}
