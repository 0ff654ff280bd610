package com.velrario.android.control.preferences.ui.appsettings;

/**
 * The three display states a preference can be put in: enabled, disabled or hidden.
 */
public enum PreferenceVisibility {
	ENABLED,
	DISABLED,
	INVISIBLE,
}
