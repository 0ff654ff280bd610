/*
 * Known meter paths, each with a size. fromPath looks them up by exact path and throws for
 * anything else.
 */
package com.velrario.android.control.console.parameter;

import java.lang.reflect.Array;
import java.util.List;

public enum MeterId {
	METERS_1("/meters/1", 40),
	METERS_5("/meters/5", 27, 0,3, 0,3),
	METERS_6("/meters/6", 4, 0,71),
	METERS_13("/meters/13", 48),
	;
	
	private final String path;
	private final int size;

	private final int[][] ranges;
	
	MeterId(String path, int size, int... rangeIndizes) {
		this.path = path;
		this.size = size;
		
		// Trailing ints are read as start/end pairs: METERS_5 gets two ranges of 0..3 and METERS_6
		// gets one of 0..71. An odd last value is dropped by the integer division, and without
		// extra ints ranges stays null.
		int rangeCount = rangeIndizes != null ? rangeIndizes.length / 2 : 0;
		if (rangeCount > 0) {
			int[] rangeEntrySize = new int[2];
			ranges = (int[][]) Array.newInstance(int.class, rangeCount, rangeEntrySize.length);
			for (int i = 0; i < rangeCount; i++) {
				ranges[i][0] = rangeIndizes[i * 2];
				ranges[i][1] = rangeIndizes[(i * 2) +1];
			}
		} else {
			ranges = null;
		}
	}
	
	public String getPath() {
		return path;
	}

	public int getSize() {
		return size;
	}
	
	public static MeterId fromPath(String path) {
		for (MeterId meterId: values()) {
			if (meterId.getPath().equals(path)) return meterId; 
		}
		throw new IllegalArgumentException("meterId '" + path + "' is not defined as a valid meter type") ;
	}

	public void readValues(List readBuffer) {
	}

}
