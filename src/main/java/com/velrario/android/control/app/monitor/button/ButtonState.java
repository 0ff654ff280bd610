/*
 * Check states of a monitor button. The ordinals of UNSELECTED and SELECTED serve as drawable
 * levels 0 and 1.
 */
package com.velrario.android.control.app.monitor.button;

public enum ButtonState {
    UNSELECTED, SELECTED, PRESSED
}
