/*
 * Actions on an MCA preset; their ordinals double as context menu item ids.
 */
package com.velrario.android.control.preferences.ui.appsettings.presets;

/**
 * The actions offered on an MCA preset.
 */
public enum PresetAction {
    NEW,
    RENAME,
    SAVE,
    OVERWRITE,
    RESET,
    DELETE
}
