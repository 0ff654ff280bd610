/*
 * On/off state with a third constant, NONE, after OFF (0) and ON (1).
 */
package com.velrario.android.control.console.parameter;

public enum OnOffState {
	OFF, ON, NONE
	;

}
