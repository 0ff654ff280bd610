/*
 * Reports a group's mode by its member count: none is OFF, one is SINGLE_INPUT, two or more is
 * MCA_GROUP.
 */
package com.velrario.android.control.app.monitor.assignments;

public enum ChannelMode {
	OFF,
	SINGLE_INPUT,
	MCA_GROUP
}
