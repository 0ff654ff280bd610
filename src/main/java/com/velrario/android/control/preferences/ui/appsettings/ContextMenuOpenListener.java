/*
 * McaPresetsListPreference.showDialog installs this listener on the neutral button, where it opens
 * the context menu that the activity registered for the preset list.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.view.View;
import android.widget.ListView;

class ContextMenuOpenListener implements View.OnClickListener {
    final McaPresetsListPreference preference;
    final ListView listView;

    ContextMenuOpenListener(McaPresetsListPreference preference, ListView listView) {
        this.preference = preference;
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        preference.activity.openContextMenu(listView);
    }
}
