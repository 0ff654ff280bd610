package com.velrario.android.control.preferences.ui.appsettings.presets;

/**
 * Receives the action chosen for an MCA preset.
 */
public interface PresetActionListener {

    /**
     * @param action    the chosen action
     * @param confirm   whether the action was confirmed
     * @param index     the zero based index of the preset the action applies to
     * @param setActive whether the preset becomes the active one
     * @return true if the action was handled
     */
    boolean onPresetAction(PresetAction action, boolean confirm, int index, boolean setActive);
}
