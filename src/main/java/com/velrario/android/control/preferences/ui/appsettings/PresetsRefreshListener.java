/*
 * Dialog action that ignores its result code and parameters and only refreshes the presets
 * preference summary, for use when a dialog finishes.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.content.Context;
import com.velrario.android.control.dialog.DialogAction;

class PresetsRefreshListener implements DialogAction {
	final McaPresetsListPreference preference;
	PresetsRefreshListener(McaPresetsListPreference preference) {
		this.preference = preference;
	}
	@Override public void execute(Context context, int resultCode, Object... params) {
		this.preference.updateSummary();
	}
}
