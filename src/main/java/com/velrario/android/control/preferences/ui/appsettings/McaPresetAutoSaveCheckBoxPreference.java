/*
 * A check box whose checked state is read from the preset list each time its view is created, not
 * from stored preferences. Changes go to AutoSaveChangeListener, which gets this preference.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrario.android.control.app.monitor.assignments.PresetList;

/**
 * A check box that reflects the auto-save flag of the preset list. The flag is stored under
 * "mca_preset_auto_save" by AutoSaveChangeListener.
 */
public class McaPresetAutoSaveCheckBoxPreference extends CheckBoxPreference {

    final PresetList presetManager = PresetList.getInstance();

    public McaPresetAutoSaveCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Switched off so the check box itself writes nothing; storing the flag is left to the
        // listener.
        setPersistent(false);
        setOnPreferenceChangeListener(new AutoSaveChangeListener(this));
        // Read on every view creation, so a redrawn list shows the preset list's current flag.
        setChecked(presetManager.isActive());
        return super.onCreateView(parent);
    }
}
