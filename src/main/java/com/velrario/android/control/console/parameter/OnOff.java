/*
 * Two-state switch value with OFF at ordinal 0 and ON at ordinal 1.
 */
package com.velrario.android.control.console.parameter;

public enum OnOff {
	OFF, ON;
}
