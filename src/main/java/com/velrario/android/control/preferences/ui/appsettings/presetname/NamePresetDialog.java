/*
 * Shows a dialog asking for a preset name, either for a new preset or to rename an existing one.
 * The input field has a 20-character length filter and the name character filter, and a text
 * watcher enables the positive button only for non-blank text. The callback goes to the positive
 * button listener. The dialog and input fields are shared with these listeners, which read them
 * after the dialog is shown.
 */
package com.velrario.android.control.preferences.ui.appsettings.presetname;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.dialog.DialogAction;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.preferences.ui.appsettings.presets.PresetAction;

public class NamePresetDialog implements DialogAction {
	private static final NetworkStatus networkStatus = NetworkStatus.getInstance();
	final int maxLength = 20;
	AlertDialog dialog = null;
	EditText input = null;
	private Context context;
	
	@Override
	public void execute(Context context, int resultCode, Object... params) {
		// Params must hold the callback, then the action, then the old name for RENAME only; a
		// missing or wrongly typed element throws here.
		ActionCallback action = (ActionCallback)params[0];
		PresetAction scenario = (PresetAction)params[1];
		String scenarioPreset = null;
		if(scenario == PresetAction.RENAME)
			scenarioPreset = (String)params[2];
		
		// The context must be stored before createInput, which builds the EditText from it; it is
		// also reused later for toasts.
		this.context = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Resources resources = context.getResources();
        
        this.input = createInput();
        
        if(scenario == PresetAction.NEW){
        	//for creating new preset
			builder.setTitle(resources.getString(R.string.preference_mca_settings_new_preset_name_dialog_title));
	        builder.setMessage(resources.getString(R.string.preference_mca_settings_new_preset_name_dialog_message));
		}
		else {
			//for renaming existing preset
			builder.setTitle(resources.getString(R.string.preference_mca_settings_rename_preset_dialog_title));
	        builder.setMessage(resources.getString(R.string.preference_mca_settings_rename_preset_dialog_message));
	        // When renaming, the old name is shown as a hint rather than as text, so the field
	        // starts empty.
	        this.input.setHint(scenarioPreset);
		}
        
        builder.setView(this.input);
        
        builder.setPositiveButton(
        		resources.getString(R.string.preference_mca_settings_preset_name_dialog_positive_button_label),
        		new PositiveClickListener(this, scenario, scenarioPreset, action)
        		);

        builder.setNegativeButton(
        		resources.getString(R.string.preference_mca_settings_preset_name_dialog_negative_button_label),
        		new NegativeClickListener(this)
        		);

        this.dialog = builder.create();
        this.dialog.show();
        // The positive button can only be fetched after show(). It starts disabled because the
        // field is empty, and the text watcher enables it later.
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        RuntimeConfiguration.applyCompatibilitySize(this.dialog);
	}
	private EditText createInput() {
		EditText input = new EditText(this.context);
        input.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(this.maxLength), createLetterFilter() });
        input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setOnFocusChangeListener(new NameFocusListener(this, input));
        input.addTextChangedListener(new NameTextWatcher(this));
        return input;
	}
	private InputFilter createLetterFilter() {
		return new NameCharFilter(this, true);
	}
	
	/**
	 * Whitespace gets its own message; any other rejected character is formatted into the symbol
	 * message.
	 */
	void showInvalidCharToast(char c) {
		String message;
		if(Character.isWhitespace(c)) {
			message = this.context.getResources().getString(R.string.preference_mca_settings_preset_name_filter_toast_unallowed_whitespace);
		} else {
			message = String.format(
				this.context.getResources().getString(R.string.preference_mca_settings_preset_name_filter_toast_unallowed_symbol),
				c
			);
		}
		Toast toast = Toast.makeText(this.context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
	}
}
