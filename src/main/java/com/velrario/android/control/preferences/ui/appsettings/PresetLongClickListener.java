/*
 * On a long press in the presets list, makes the pressed row the preference's selected preset and
 * marks it checked in the dialog list. It then refreshes the buttons for that selection and opens
 * the list's context menu.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class PresetLongClickListener implements AdapterView.OnItemLongClickListener {
	final McaPresetsListPreference preference;
	final ListView listView;
	PresetLongClickListener(McaPresetsListPreference preference, ListView listView) {
		this.preference = preference;
		this.listView = listView;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> av, View v, int pos,
			long id) {
		preference.selectedIndex = pos;
		this.preference.dialog.getListView().setItemChecked(preference.selectedIndex, true);
		this.preference.updateButtons();
		this.preference.activity.openContextMenu(this.listView);
		return true;
	}
}
