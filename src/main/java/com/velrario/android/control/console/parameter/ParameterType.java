/*
 * Kinds of parameter a ParameterSpec can describe, each bound to the ValueType that ParameterSpec
 * uses to choose string or numeric default handling. Only INT_METER_LOG maps to SHORT_INTEGER.
 */
package com.velrario.android.control.console.parameter;

public enum ParameterType {
	STRING_MAXCHARS(ValueType.STRING),
	INT_IN_RANGE(ValueType.INTEGER),
	ENUM(ValueType.INTEGER),
	FLOAT_METER_LOG(ValueType.FLOAT),
	FLOAT_STEPS_LEVEL(ValueType.FLOAT),
	FLOAT_STEPS_LINEAR(ValueType.FLOAT),
	INT_METER_LOG(ValueType.SHORT_INTEGER),
	TRIGGER(ValueType.INTEGER),
	;

	private ValueType valueType;

	private ParameterType(ValueType valueType) {
		this.valueType = valueType;
	}

	public ValueType getValueType() {
		return valueType;
	}

}
