package com.velrario.android.control.app.monitor.ui.screenbuildup;

/** Option to create the dialog without displaying it. */
public enum MixBusSelectionMode {
    /**
     * Builds the dialog without showing it; recognised only as sole argument or second of two.
     */
    PRELOAD_ONLY
}
