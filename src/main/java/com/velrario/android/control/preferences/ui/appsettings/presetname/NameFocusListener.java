/*
 * When the name field gains focus, forces the dialog's soft keyboard to show and moves the cursor
 * to the end of the current text, so typing appends to it. Losing focus does nothing.
 */
package com.velrario.android.control.preferences.ui.appsettings.presetname;

import android.text.Selection;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.EditText;

class NameFocusListener implements OnFocusChangeListener
{
	final NamePresetDialog owner;
	final EditText text;
	NameFocusListener(NamePresetDialog owner, EditText text) {
		this.owner = owner;
		this.text = text;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			this.owner.dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
			);
		
			Selection.setSelection(
				text.getText(),
				text.getText().length()
			);
		}
	}
}
