/*
 * Character filter for preset names that accepts letters, digits and the listed punctuation. For a
 * rejected character it asks the owning dialog to show a toast, unless the rejection is a
 * repetition.
 */
package com.velrario.android.control.preferences.ui.appsettings.presetname;

import com.velrario.android.control.input.AbstractCharFilter;

class NameCharFilter extends AbstractCharFilter {
	final NamePresetDialog owner;
	NameCharFilter(NamePresetDialog owner, boolean shouldKeepString) {
		super(shouldKeepString);
		this.owner = owner;
	}
	@Override
	protected boolean matches(char c) {
		String testString = (String.valueOf(c));
		return Character.isLetterOrDigit(c)
			|| 
					" -_/:;.,?!ß$%&()[]{}+*~#'<>|@"
					.contains(testString);
	}
	@Override
	protected void onMismatch(char c, boolean repetition) {
		if(!repetition) this.owner.showInvalidCharToast(c);
	}
}
