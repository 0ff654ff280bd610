/*
 * Records the row tapped in the selection dialog and relabels the buttons; for example, tapping
 * row 0 switches them to the no-preset labels.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.content.DialogInterface;

class PresetSelectListener implements DialogInterface.OnClickListener {
    final McaPresetsListPreference preference;

    PresetSelectListener(McaPresetsListPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        preference.selectedIndex = index;
        preference.updateButtons();
    }
}
