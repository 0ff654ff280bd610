/*
 * Checkbox preference that reflects and toggles the screen orientation lock through the
 * OrientationLockProvider found via the ControlHub event dispatcher. The checked state comes from
 * the provider, and OrientationLockChangeListener handles user changes. The summaries show the
 * locked orientation when checked and the current screen orientation when unchecked.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.events.EventDispatcher;

public class OrientationLockPreference extends CheckBoxPreference {

    final OrientationLockProvider orientationLock = (OrientationLockProvider)
            ControlHub.getInstance().getEventDispatcher().findProvider(OrientationLockProvider.class);

    EventDispatcher events = ControlHub.getInstance().getEventDispatcher();

    public OrientationLockPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The preference is not persisted, so its state is always taken from the provider rather
        // than from stored preferences.
        setPersistent(false);
        Display screen = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        setOnPreferenceChangeListener(new OrientationLockChangeListener(this, screen, metrics));
        // setChecked does not run the change listener, so syncing with the provider here never
        // triggers a lock change.
        setChecked(orientationLock.isLocked());
        updateSummaries();
        return super.onCreateView(parent);
    }

    final void updateSummaries() {
        // Landscape and reverse landscape share one label, as do portrait and reverse portrait;
        // any other locked value leaves the on-summary unchanged.
        switch (orientationLock.getOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                setSummaryOn(getContext().getResources().getString(
                        R.string.preference_orientation_lock_setting_summary_landscape));
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                setSummaryOn(getContext().getResources().getString(
                        R.string.preference_orientation_lock_setting_summary_portrait));
                break;
        }
        // The off-summary follows the current resource configuration, and an undefined orientation
        // leaves it unchanged.
        switch (getContext().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setSummaryOff(getContext().getResources().getString(
                        R.string.preference_orientation_lock_setting_summary_portrait));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setSummaryOff(getContext().getResources().getString(
                        R.string.preference_orientation_lock_setting_summary_landscape));
                break;
        }
    }
}
