/*
 * Visibility kinds whose ordinals index McaGroupControl's flags; OFF gets no flag.
 */
package com.velrario.android.control.app.monitor.control;

enum ControlKind {
	SINGLE_INPUT, MCA_WHEEL, MCA_FADER, OFF
}
