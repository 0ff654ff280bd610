/*
 * Array adapter holding the preset names shown in the selection dialog, inflating
 * mca_preset_list_item for each row.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.content.Context;
import android.widget.ArrayAdapter;

class PresetListAdapter extends ArrayAdapter {
    final McaPresetsListPreference preference;

    PresetListAdapter(McaPresetsListPreference preference, Context context, int resource) {
        super(context, resource);
        this.preference = preference;
    }
}
