/*
 * Flag for PanSliderDialog.execute to prepare the dialog without showing it.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

public enum PanSliderMode {
    PRELOAD_ONLY
}
