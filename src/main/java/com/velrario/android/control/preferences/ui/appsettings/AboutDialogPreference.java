/*
 * Hands clicks to AboutPreferenceClickListener, which is given this preference. The settings
 * activity sets the activity field after inflation, and the listener can reach that field and the
 * orientation lock provider. The provider is looked up once, from the shared event dispatcher,
 * when the preference is built.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.bootstrap.ControlHub;

/**
 * A preference that opens the about dialog when clicked.
 */
public class AboutDialogPreference extends Preference {

    /**
     * Set by the settings activity; the about dialog is inflated and shown with it.
     */
    Activity activity;

    /**
     * Looked up when the preference is inflated; the cast relies on the dispatcher returning an
     * OrientationLockProvider for that class.
     */
    final OrientationLockProvider orientationLock = (OrientationLockProvider)
            ControlHub.getInstance().getEventDispatcher().findProvider(OrientationLockProvider.class);

    public AboutDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener gets this preference, so activity and orientationLock are read when the
        // click comes, not when the listener is made.
        setOnPreferenceClickListener(new AboutPreferenceClickListener(this));
    }

    /**
     * Compact flag for the diagnostic lines: "1" for true, "0" for false.
     */
    static String formatBoolean(boolean value) {
        return value ? "1" : "0";
    }
}
