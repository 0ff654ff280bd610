/*
 * Cancel button handler that does nothing, so the dialog closes without the callback being
 * invoked.
 */
package com.velrario.android.control.preferences.ui.appsettings.presetname;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
	final NamePresetDialog owner;
	NegativeClickListener(NamePresetDialog owner) {
		this.owner = owner;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		// Canceled.
	}
}
