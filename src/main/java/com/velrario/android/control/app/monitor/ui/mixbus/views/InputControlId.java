/*
 * Identifiers for the parts of the input controls screen: four layout containers come first, then
 * numbered groups, each naming one kind of element such as a pan frame, fader cap, level meter,
 * label, mute LED or InputAssButton. Each group has one constant per input slot. Ordinals follow
 * declaration order, so moving or inserting a constant changes the ordinal of every constant after
 * it.
 */
package com.velrario.android.control.app.monitor.ui.mixbus.views;

public enum InputControlId {
	InputControlsFragmentLayoutContainer,
	PanSelectLayoutContainer,
	PanAdjustLayoutContainer,
	InputControlsLayoutContainer,
		
	/**
	 * First per-slot group. Each numbered group that follows uses the same pattern: one constant
	 * per input slot, numbered 1 to 8 and declared in slot order.
	 */
	InputSlot1,
	InputSlot2,
	InputSlot3,
	InputSlot4,
	InputSlot5,
	InputSlot6,
	InputSlot7,
	InputSlot8,
	
	InputPanFrame1,
	InputPanFrame2,
	InputPanFrame3,
	InputPanFrame4,
	InputPanFrame5,
	InputPanFrame6,
	InputPanFrame7,
	InputPanFrame8,
	
	InputPanImage1,
	InputPanImage2,
	InputPanImage3,
	InputPanImage4,
	InputPanImage5,
	InputPanImage6,
	InputPanImage7,
	InputPanImage8,
	
	InputTypeSingleChannelFader1,
	InputTypeSingleChannelFader2,
	InputTypeSingleChannelFader3,
	InputTypeSingleChannelFader4,
	InputTypeSingleChannelFader5,
	InputTypeSingleChannelFader6,
	InputTypeSingleChannelFader7,
	InputTypeSingleChannelFader8,
	
	InputFaderScaleLabel1,
	InputFaderScaleLabel2,
	InputFaderScaleLabel3,
	InputFaderScaleLabel4,
	InputFaderScaleLabel5,
	InputFaderScaleLabel6,
	InputFaderScaleLabel7,
	InputFaderScaleLabel8,
	
	InputFaderCapPlayground1,
	InputFaderCapPlayground2,
	InputFaderCapPlayground3,
	InputFaderCapPlayground4,
	InputFaderCapPlayground5,
	InputFaderCapPlayground6,
	InputFaderCapPlayground7,
	InputFaderCapPlayground8,
	
	InputFaderRunwayArea1,
	InputFaderRunwayArea2,
	InputFaderRunwayArea3,
	InputFaderRunwayArea4,
	InputFaderRunwayArea5,
	InputFaderRunwayArea6,
	InputFaderRunwayArea7,
	InputFaderRunwayArea8,
	
	InputFaderScale1,
	InputFaderScale2,
	InputFaderScale3,
	InputFaderScale4,
	InputFaderScale5,
	InputFaderScale6,
	InputFaderScale7,
	InputFaderScale8,
	
	InputFaderCap1,
	InputFaderCap2,
	InputFaderCap3,
	InputFaderCap4,
	InputFaderCap5,
	InputFaderCap6,
	InputFaderCap7,
	InputFaderCap8,
	

    InputLevelMeterArea1,
    InputLevelMeterArea2,
    InputLevelMeterArea3,
    InputLevelMeterArea4,
    InputLevelMeterArea5,
    InputLevelMeterArea6,
    InputLevelMeterArea7,
    InputLevelMeterArea8,
    
    InputLevelMeter1,
    InputLevelMeter2,
    InputLevelMeter3,
    InputLevelMeter4,
    InputLevelMeter5,
    InputLevelMeter6,
    InputLevelMeter7,
    InputLevelMeter8,

    /**
     * This group and the next stop at slot 5, while the groups around them reach slot 8. A name
     * built for slots 6 to 8, such as InputLevelMeterRight6, has no constant, and Enum.valueOf
     * throws IllegalArgumentException for it.
     */
    InputLevelMeterAreaRight1,
    InputLevelMeterAreaRight2,
    InputLevelMeterAreaRight3,
    InputLevelMeterAreaRight4,
    InputLevelMeterAreaRight5,
    
    InputLevelMeterRight1,
    InputLevelMeterRight2,
    InputLevelMeterRight3,
    InputLevelMeterRight4,
    InputLevelMeterRight5,
	
	InputLabel1,
	InputLabel2,
	InputLabel3,
	InputLabel4,
	InputLabel5,
	InputLabel6,
	InputLabel7,
	InputLabel8,
	
	InputMuteLed1,
	InputMuteLed2,
	InputMuteLed3,
	InputMuteLed4,
	InputMuteLed5,
	InputMuteLed6,
	InputMuteLed7,
	InputMuteLed8,
	
	/**
	 * Last group, ending at InputAssButton8, so new constants can be appended here without
	 * shifting any existing ordinal.
	 */
	InputAssButton1,
	InputAssButton2,
	InputAssButton3,
	InputAssButton4,
	InputAssButton5,
	InputAssButton6,
	InputAssButton7,
	InputAssButton8
}
