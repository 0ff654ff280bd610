/*
 * Finds the master fader screen's views and registers each under its own MixBusMasterViewId
 * constant with putView, with no offsets or loops. Fader, meter and label views are looked up
 * inside the fader control slot, while the mute LEDs and their switch come from the root. Every
 * lookup runs before the first putView call, so a failed cast or a missing slot throws before
 * anything is registered.
 */
package com.velrario.android.control.app.monitor.ui.mixbus.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrario.android.control.androidextended.views.paramcontroller.FaderCapMoveable;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderScale;
import com.velrario.android.control.androidextended.views.paramcontroller.FaderScaleLabel;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.screen.UiComponent;

/**
 * Registers the master fader views under MixBusMasterViewId keys. There is one key per view and no
 * offsets. Two fader sets, left/mono and right, share a middle scale label.
 */
public class MixBusMasterBinder extends UiComponent
{
	/**
	 * The constructor does no setup; all lookups happen in initialize.
	 */
	public MixBusMasterBinder() {
	}
    
    @Override
    public void initialize()
    {
		// this.view must already be inflated before initialize runs.
		View view = this.view;

		// All fader, meter and label lookups are scoped to this slot. If an id is absent from the
		// slot, findViewById returns null and that null is handed to putView unchanged.
		LinearLayout faderControlSlot = (LinearLayout) view.findViewById(R.id.mixbusmaster_fader_control);
		// Each cast is unchecked. A view of another type under the same id throws
		// ClassCastException during initialize.
		FaderScaleLabel mixBusMasterFaderScaleLabel = (FaderScaleLabel) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_faderscalelabel);
		// The left/mono set's playground, runway, scale and cap follow, and each has a matching
		// right-hand view below.
		FrameLayout mixBusMasterCapPlayground = (FrameLayout) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_capplayground);
		FrameLayout mixBusMasterRunwayArea = (FrameLayout) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_runwayarea);
		FaderScale mixBusMasterFaderScale = (FaderScale) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_faderscale);
		FaderCapMoveable mixBusMasterCapControl = (FaderCapMoveable) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_capcontrol);
		// Left/mono and right each have a meter area and a meter image, and the area and the image
		// get separate keys.
		FrameLayout mixBusMasterMeterAreaLeftMono = (FrameLayout) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_meterarea_leftmono);
        FrameLayout mixBusMasterMeterAreaRight = (FrameLayout) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_meterarea_right);
		ImageView mixBusMasterMeterLeftMono = (ImageView) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_meter_leftmono);
        ImageView mixBusMasterMeterRight = (ImageView) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_meter_right);
		
		// The right-hand fader reuses the middle scale label and has no label of its own.
		FaderScaleLabel mixBusMasterFaderScaleLabelMiddle = (FaderScaleLabel) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_faderscalelabel_middle);
        // The right-hand set has its own playground, runway, scale and cap under ids ending in
        // _right.
        FrameLayout mixBusMasterCapPlaygroundRight = (FrameLayout) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_capplayground_right);
        FrameLayout mixBusMasterRunwayAreaRight = (FrameLayout) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_runwayarea_right);
		FaderScale mixBusMasterFaderScaleRight = (FaderScale) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_faderscale_right);
		FaderCapMoveable mixBusMasterCapControlRight = (FaderCapMoveable) faderControlSlot.findViewById(R.id.mixbusmaster_fader_control_capcontrol_right);
		// The master label is looked up inside the slot and registered as SlotLabel.
		TextView masterLabel = (TextView)faderControlSlot.findViewById(R.id.mixbustmaster_label);
		
		
		// The mute views are looked up from the fragment root, not the slot, so they may sit
		// anywhere in the layout.
		ImageView muteLed = (ImageView) view.findViewById(R.id.mixbusmaster_muteled);
		// The switch layout and the right mute LED are found separately and registered under
		// separate keys.
		LinearLayout muteRightLedControlSwitch = (LinearLayout) view.findViewById(R.id.mixbusmaster_muteled_right_control_switch);
		ImageView muteRightLed = (ImageView) view.findViewById(R.id.mixbusmaster_muteled_right);
		
		// The root view is itself registered, as FragmentLayoutContainer.
		putView(MixBusMasterViewId.FragmentLayoutContainer, view);
		// Registration follows the lookup order: the slot and left/mono set, then the right set,
		// then the label and mute views.
		putView(MixBusMasterViewId.ContainerSlot, faderControlSlot);
		putView(MixBusMasterViewId.FaderScaleLabel, mixBusMasterFaderScaleLabel);
		putView(MixBusMasterViewId.FaderCapPlayground, mixBusMasterCapPlayground);
		putView(MixBusMasterViewId.FaderRunwayArea, mixBusMasterRunwayArea);
		putView(MixBusMasterViewId.FaderScale, mixBusMasterFaderScale);
		putView(MixBusMasterViewId.FaderCap, mixBusMasterCapControl);
		putView(MixBusMasterViewId.LevelMeterAreaLeftMono, mixBusMasterMeterAreaLeftMono);
        putView(MixBusMasterViewId.LevelMeterAreaRight, mixBusMasterMeterAreaRight);
		putView(MixBusMasterViewId.LevelMeterLeftMono, mixBusMasterMeterLeftMono);
        putView(MixBusMasterViewId.LevelMeterRight, mixBusMasterMeterRight);
        
        // Besides the left set's FaderScaleLabel, FaderScaleLabelMiddle is the only label key, and
        // no label key belongs to the right set alone.
        putView(MixBusMasterViewId.FaderScaleLabelMiddle, mixBusMasterFaderScaleLabelMiddle);
        putView(MixBusMasterViewId.FaderCapRightPlayground, mixBusMasterCapPlaygroundRight);
        putView(MixBusMasterViewId.FaderRunwayRightArea, mixBusMasterRunwayAreaRight);
        putView(MixBusMasterViewId.FaderScaleRight, mixBusMasterFaderScaleRight);
        putView(MixBusMasterViewId.FaderCapRight, mixBusMasterCapControlRight);
		putView(MixBusMasterViewId.SlotLabel, masterLabel);
		
		// Both mute LEDs are ImageViews, while the switch between them is registered as a
		// LinearLayout.
		putView(MixBusMasterViewId.MuteLed, muteLed);
		putView(MixBusMasterViewId.MuteRightLedControlSwitch, muteRightLedControlSwitch);
		putView(MixBusMasterViewId.MuteRightLed, muteRightLed);
    }
	
}
