/*
 * Unit of a parameter value whose toString yields its symbol: empty for NONE and "dB" for DB.
 */
package com.velrario.android.control.console.parameter;

public enum ParameterUnit {
	NONE(""),
	DB("dB")
	;
	
	private final String symbol;

	private ParameterUnit(String symbol) {
		this.symbol = symbol;
	}
	
	@Override
	public String toString() {
		return symbol;
	}

}
