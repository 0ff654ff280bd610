/*
 * Lists the group choices: NO_MCA first, then four groups whose ordinal minus one is the group
 * index McaMonitor uses.
 */
package com.velrario.android.control.app.monitor.assignments;

public enum McaGroup {
	NO_MCA,
	MCA1,
	MCA2,
	MCA3,
	MCA4
}
