/*
 * Handles the keep-screen-on preference. A Boolean change is written to the orientation lock
 * object and to the global private preferences, mirrored in the checkbox, and applied to the
 * hosting window's keep-screen-on flag. Any other value type returns false and changes nothing.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.Window;
import android.view.WindowManager;

class ScreenLockChangeListener implements Preference.OnPreferenceChangeListener {
	final ScreenLockPreference preference;
	ScreenLockChangeListener(ScreenLockPreference preference) {
		this.preference = preference;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean returnVal = false;
		if(newValue instanceof Boolean) {
			this.preference.orientationLock.setScreenLocked((Boolean)newValue);
			SharedPreferences sharedPreferences = this.preference.getContext().getSharedPreferences(
					"mgeu_android_control_app_phone_xair_global_preferences",
					Activity.MODE_PRIVATE
					);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("screen_lock", this.preference.orientationLock.isScreenLocked());
			editor.commit();
			this.preference.setChecked(this.preference.orientationLock.isScreenLocked());
			// The preference's context is cast to Activity, so this listener needs the preference
			// to live in an Activity.
			Window window = ((Activity)this.preference.getContext()).getWindow();
			// The flag follows the value just committed rather than reading newValue directly.
			if(sharedPreferences.getBoolean("screen_lock", false)) {
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			returnVal = true;
		}
		return returnVal;
	}
}
