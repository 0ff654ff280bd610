/*
 * Value kinds with a fixed size each: 32 for STRING, 4 for INTEGER and FLOAT, and 2 for
 * SHORT_INTEGER.
 */
package com.velrario.android.control.console.parameter;

public enum ValueType {
	STRING(32),
	INTEGER(4),
	SHORT_INTEGER(2),
	FLOAT(4);

	private int size;

	private ValueType(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

}
