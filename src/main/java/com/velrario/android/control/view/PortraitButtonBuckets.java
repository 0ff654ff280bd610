/*
 * Maps a bucket identifier to a portrait button height in pixels. Identifiers 0 to 4 have their
 * own dp sizes, and any other identifier falls back to 52 dp, the same size as 0 and 1.
 */
package com.velrario.android.control.view;

import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.buckets.BucketContainer;

final class PortraitButtonBuckets extends BucketContainer {

    PortraitButtonBuckets(boolean includeEdges, boolean ascending, int bucketCount, int... thresholds) {
        super(includeEdges, ascending, bucketCount, thresholds);
    }

	@Override
	protected int toDirected(int identifier) {
		// Returns a pixel height by scaling dp by density and truncating. For example, 64 dp at
		// density 1.5 gives 96 px.
		switch (identifier) {
			case 0: {
				return (int) (52.0f * RuntimeConfiguration.getDensity());
			}
			case 1: {
				return (int) (52.0f * RuntimeConfiguration.getDensity());
			}
			case 2: {
				return (int) (64.0f * RuntimeConfiguration.getDensity());
			}
			// Case order has no effect in a switch. 3 maps to 76 dp and 4 to 88 dp.
			case 4: {
				return (int) (88.0f * RuntimeConfiguration.getDensity());
			}
			case 3: {
				return (int) (76.0f * RuntimeConfiguration.getDensity());
			}
			default: {
				return (int) (52.0f * RuntimeConfiguration.getDensity());
			}
		}
	}
}
