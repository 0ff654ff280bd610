/*
 * Names the parts of one master strip, one constant per part. It has a left or mono side and a
 * second, right-hand set of fader, meter and mute elements.
 */
package com.velrario.android.control.app.monitor.ui.mixbus.views;

public enum MixBusMasterViewId
{
	FragmentLayoutContainer,
	ContainerSlot,
	FaderScaleLabel,
	FaderCapPlayground,
	FaderRunwayArea,
	FaderScale,
	FaderCap,
	LevelMeterAreaLeftMono,
	LevelMeterAreaRight,
	LevelMeterLeftMono,
	LevelMeterRight,
	
	FaderScaleLabelMiddle,
	FaderCapRightPlayground,
	FaderRunwayRightArea,
	FaderScaleRight,
	FaderCapRight,
	SlotLabel,
	MuteLed,
	MuteRightLedControlSwitch,
	MuteRightLed
	
}
