/*
 * Display labels for the 32 console channel slots, from sixteen inputs through aux, FX returns,
 * buses and FX sends to LR. toString returns the display name, so string concatenation yields e.g.
 * "FX 1" rather than "Fx1".
 */
package com.velrario.android.control.console.parameter;

public enum ChannelLabel {
	Ch01("01"),
	Ch02("02"),
	Ch03("03"),
	Ch04("04"),
	Ch05("05"),
	Ch06("06"),
	Ch07("07"),
	Ch08("08"),
	Ch09("09"),
	Ch10("10"),
	Ch11("11"),
	Ch12("12"),
	Ch13("13"),
	Ch14("14"),
	Ch15("15"),
	Ch16("16"),
	Aux("Aux"),
	Fx1("FX 1"),
	Fx2("FX 2"),
	Fx3("FX 3"),
	Fx4("FX 4"),
	Bus1("Bus 1"),
	Bus2("Bus 2"),
	Bus3("Bus 3"),
	Bus4("Bus 4"),
	Bus5("Bus 5"),
	Bus6("Bus 6"),
	FxSend1,
	FxSend2,
	FxSend3,
	FxSend4,
	LR
	;
	
	private final String displayName;
	private final String shortName; 

	/**
	 * Constants declared without an argument show their own name, e.g. "FxSend1".
	 */
	private ChannelLabel() {
		this.displayName = this.name();
		this.shortName = this.name();
	}
	
	private ChannelLabel(String displayName) {
		this.displayName = displayName;
		this.shortName = displayName;
	}
	
	@Override
	public String toString() {
		return displayName;
	}
	
	public String getShortName() {
		return shortName;
	}

}
