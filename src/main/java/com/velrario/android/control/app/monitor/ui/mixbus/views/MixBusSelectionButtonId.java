/*
 * Lists six selection buttons, numbered 01 to 06, each with its own constant.
 */
package com.velrario.android.control.app.monitor.ui.mixbus.views;

public enum MixBusSelectionButtonId
{
	MixBusSelectionButton01,
	MixBusSelectionButton02,
	MixBusSelectionButton03,
	MixBusSelectionButton04,
	MixBusSelectionButton05,
	MixBusSelectionButton06
}
