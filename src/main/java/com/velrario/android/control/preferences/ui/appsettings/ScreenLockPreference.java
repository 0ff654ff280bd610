/*
 * Checkbox preference for the screen lock option. Its checked state is read from the "screen_lock"
 * flag in the shared global preferences file, and ScreenLockChangeListener handles user changes.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.events.EventDispatcher;

public class ScreenLockPreference extends CheckBoxPreference {

    final OrientationLockProvider orientationLock = (OrientationLockProvider)
            ControlHub.getInstance().getEventDispatcher().findProvider(OrientationLockProvider.class);

    EventDispatcher events = ControlHub.getInstance().getEventDispatcher();

    public ScreenLockPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected View onCreateView(ViewGroup parent) {
        // Automatic persistence is off, so the framework does not write this checkbox under its
        // own key.
        setPersistent(false);
        setOnPreferenceChangeListener(new ScreenLockChangeListener(this));
        SharedPreferences p = getContext().getSharedPreferences(
                "mgeu_android_control_app_phone_xair_global_preferences", Context.MODE_PRIVATE);
        // A flag that was never stored shows as unchecked.
        setChecked(p.getBoolean("screen_lock", false));
        return super.onCreateView(parent);
    }
}
