/*
 * Keeps the dialog's positive button enabled only while the name field holds at least one
 * non-whitespace character.
 */
package com.velrario.android.control.preferences.ui.appsettings.presetname;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

class NameTextWatcher implements TextWatcher {
	final NamePresetDialog owner;
	NameTextWatcher(NamePresetDialog owner) {
		this.owner = owner;
	}
	@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	@Override
	public void afterTextChanged(Editable s) {
		Button positiveButton = this.owner.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// Because of the trim, a name of three spaces counts as empty and leaves the button
		// disabled.
		if(this.owner.input.getText().toString().trim().length() < 1){
			positiveButton.setEnabled(false);
		}
		else
		{
			positiveButton.setEnabled(true);
		}
	}
}
