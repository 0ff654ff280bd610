/*
 * Handles toggling of the orientation lock preference. On a Boolean change it updates the shared
 * orientation lock object and works out which fixed orientation matches how the display is held
 * right now. It stores the lock state and that orientation in the global private preferences,
 * refreshes the checkbox and summaries, and dispatches an event carrying the orientation mode. Any
 * other value type returns false, so the preference keeps its old state.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.preference.Preference;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

class OrientationLockChangeListener implements Preference.OnPreferenceChangeListener {
	final OrientationLockPreference preference;
	final Display display;
	final DisplayMetrics metrics;
	OrientationLockChangeListener(OrientationLockPreference preference, Display display, DisplayMetrics metrics) {
		this.preference = preference;
		this.display = display;
		this.metrics = metrics;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean returnVal = false;
		if(newValue instanceof Boolean) {
			boolean lockOrientation = (Boolean)newValue;
	        this.preference.orientationLock.setLocked(lockOrientation);
	        
			SharedPreferences sharedPreferences = this.preference.getContext().getSharedPreferences(
					"mgeu_android_control_app_phone_xair_global_preferences",
					Activity.MODE_PRIVATE
					);
			// Metrics are read into the shared DisplayMetrics on each change, so portrait is
			// judged from the current size; for example, 720 by 1280 counts as portrait.
			this.display.getMetrics(this.metrics);
			boolean portrait = this.metrics.widthPixels < this.metrics.heightPixels;
			// The reverse portrait and reverse landscape constants exist only from Gingerbread on,
			// so older devices fall back to the plain orientations.
			boolean supportsReverse = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
			boolean reverseLandscapeMode = false;
			// By default, rotations 180 and 270 count as reversed; with the stored rotation
			// behaviour flag set, 90 takes the place of 270.
			if(sharedPreferences.getBoolean("system_rotation_behaviour_unusual", false)) reverseLandscapeMode = this.display.getRotation() == Surface.ROTATION_180 || this.display.getRotation() == Surface.ROTATION_90;
			else reverseLandscapeMode = this.display.getRotation() == Surface.ROTATION_180 || this.display.getRotation() == Surface.ROTATION_270;
			
			int orientationMode;
	    	if(portrait) {
	    		orientationMode = ((reverseLandscapeMode) ? ((supportsReverse) ?
	        				ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT 
	        				: 
	        				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
	        		) 
	        		: 
	        		ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
	        	);
	        } else {
	        	orientationMode = ((reverseLandscapeMode) ? ((supportsReverse) ?
	        				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE 
	        				: 
	        				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
	        		) 
	        		: 
	        		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
	        	);
	        }
			
			// An orientation is applied only when locking, and orientation_value is written only
			// while locked, so unlocking leaves the last stored orientation in place.
			if(lockOrientation) this.preference.orientationLock.setOrientation(orientationMode);
			
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("orientation_lock", this.preference.orientationLock.isLocked());
			if(this.preference.orientationLock.isLocked()) editor.putInt("orientation_value", this.preference.orientationLock.getOrientation());
			editor.commit();
			
			this.preference.setChecked(this.preference.orientationLock.isLocked());
			this.preference.updateSummaries();
			this.preference.events.dispatch(
					6,
					new Object[]{ orientationMode }
			);
			returnVal = true;
		}
		return returnVal;
	}
}
