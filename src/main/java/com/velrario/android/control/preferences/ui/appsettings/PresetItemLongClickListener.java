package com.velrario.android.control.preferences.ui.appsettings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A listener class forwarding long clicks on the entries of the settings list
 * to entries that handle long clicks themselves. Long clicks on the MCA preset
 * entry are left unhandled.
 */
class PresetItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ActivityPreferenceAppSettings settings;

    PresetItemLongClickListener(ActivityPreferenceAppSettings activity) {
        this.settings = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long rowId) {
        // The default is consumed, so entries that are neither the preset list nor long-click
        // listeners swallow the event.
        boolean finished = true;
        ListView listView = (ListView) adapterView;
        Object entry = listView.getAdapter().getItem(position);
        if (entry != null && entry instanceof McaPresetsListPreference) {
            // Returning false leaves the long click to the list view's default handling.
            finished = false;
        } else if (entry != null && entry instanceof View.OnLongClickListener) {
            View.OnLongClickListener target = (View.OnLongClickListener) entry;
            finished = target.onLongClick(view);
        }
        return finished;
    }
}
