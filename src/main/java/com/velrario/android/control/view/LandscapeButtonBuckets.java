/*
 * Maps a bucket identifier to a landscape button height in pixels: a fixed dp size times
 * RuntimeConfiguration's density, truncated. Identifiers 0 to 5 have their own sizes and any other
 * falls back to 52 dp. Example: 42 dp at density 2.0 gives 84 px.
 */
package com.velrario.android.control.view;

import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.buckets.BucketContainer;

final class LandscapeButtonBuckets extends BucketContainer {

    LandscapeButtonBuckets(boolean includeEdges, boolean ascending, int bucketCount, int... thresholds) {
        super(includeEdges, ascending, bucketCount, thresholds);
    }

	@Override
	protected int toDirected(int identifier) {
		switch (identifier) {
			case 0: {
				return (int) (42.0f * RuntimeConfiguration.getDensity());
			}
			case 1: {
				return (int) (42.0f * RuntimeConfiguration.getDensity());
			}
			case 2: {
				return (int) (50.0f * RuntimeConfiguration.getDensity());
			}
			case 3: {
				return (int) (68.0f * RuntimeConfiguration.getDensity());
			}
			case 4: {
				return (int) (84.0f * RuntimeConfiguration.getDensity());
			}
			case 5: {
				return (int) (100.0f * RuntimeConfiguration.getDensity());
			}
			default: {
				return (int) (52.0f * RuntimeConfiguration.getDensity());
			}
		}
	}
}
