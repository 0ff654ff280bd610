/*
 * Confirm button handler that passes the stored action and the chosen name to the callback.
 */
package com.velrario.android.control.preferences.ui.appsettings.presetname;

import android.content.DialogInterface;

import com.velrario.android.control.preferences.ui.appsettings.presets.PresetAction;

class PositiveClickListener implements DialogInterface.OnClickListener {
	final NamePresetDialog owner;
	final PresetAction action; 
	final String presetName; 
	final ActionCallback callback;
	PositiveClickListener(NamePresetDialog owner, PresetAction action, String presetName, ActionCallback callback) {
		this.owner = owner;
		this.action = action;
		this.presetName = presetName;
		this.callback = callback;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		// Non-empty text becomes the name exactly as typed, without trimming. Empty text falls
		// back to the old name for RENAME and stays null for NEW.
		String newPresetName = null;
		if(owner.input.getText().length() > 0) {
			newPresetName = owner.input.getText().toString();
		}
		else if(this.action == PresetAction.RENAME){
			newPresetName = this.presetName;
		}
		this.callback.invoke(this.action, newPresetName);
	}
}
