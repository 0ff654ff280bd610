package com.velrario.android.control.buckets;

import android.graphics.drawable.GradientDrawable;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.app.mairq.R;

public abstract class DensityBucket
{
	/**
	 * Read once per process from the identifier drawable and shared by all buckets; 0 means it has
	 * not been read yet.
	 */
	private static int dpiValue = 0;
	protected int bucketOffset = 0;
	protected int bucketIndex = 0;
	public DensityBucket(int sizeBucket, int bucketCount) 
	{
		
	       if(dpiValue == 0)
	       dpiValue = ((GradientDrawable)ControlApplication.getInstance().getDrawable(R.drawable.system_dpi_identifier)).getIntrinsicWidth();
		
		
		// the intrinsic width of the identifier drawable selects the density bucket
		switch (dpiValue)
		{
			case 12: bucketIndex = 4; break;
			case 8:  bucketIndex = 3; break;
			case 6:  bucketIndex = 2; break;
			case 4:  bucketIndex = 1; break;
			case 16: bucketIndex = 5; break;
			case 3:  bucketIndex = 0; break;
		}
		
		// For example, bucketIndex 2, sizeBucket 1 and bucketCount 3 give an offset of 0.
		bucketOffset = bucketIndex + sizeBucket - bucketCount;
	}
	
	public static int getDpiValue()
	{
		return dpiValue;
	}
}
