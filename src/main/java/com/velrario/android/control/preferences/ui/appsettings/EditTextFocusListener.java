package com.velrario.android.control.preferences.ui.appsettings;

import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.velrario.android.control.bootstrap.RuntimeConfiguration;

/**
 * A listener implementation shifting the selection to the end of the current
 * text label whenever the text focus state changes and the edit text widget
 * gains the focus.
 */
class EditTextFocusListener implements View.OnFocusChangeListener {
    final ActivityPreferenceAppSettings settings;
    final int index;

    EditTextFocusListener(ActivityPreferenceAppSettings settings, int index) {
        this.settings = settings;
        this.index = index;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // index must be a valid position in settings.editPreferences.
            EditText editText = settings.editPreferences[index].getEditText();
            // The cursor goes to the end of the text in the field; for a five-character name, that
            // is position 5.
            Selection.setSelection(editText.getText(), editText.getText().length());
            RuntimeConfiguration.applyCompatibilitySize(settings.editPreferences[index].getDialog());
        }
    }
}
