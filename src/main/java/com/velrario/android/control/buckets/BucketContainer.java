/*
 * Maps the current screen width and height in dp, read from RuntimeConfiguration, to bucket
 * indices against thresholds given at construction. A flat threshold list classifies width and
 * height separately, while a list of {width, height} rows yields one index that both dimensions
 * must satisfy. The constructor chosen fixes which mode update() runs, and the indices stay -1
 * until update() is called.
 */
package com.velrario.android.control.buckets;

import com.velrario.android.control.bootstrap.RuntimeConfiguration;

public class BucketContainer
{
	private final int[] thresholds;
	private final int[][] thresholds2D;
	private final boolean includeEdges;
	private final boolean ascending;
	private final int bucketCount;

	private int bucketX = -1;
	private int bucketY = -1;
	/**
	 * -1 means not computed: after update(), flat mode leaves the linear fields at -1 and row mode
	 * leaves the X and Y fields at -1.
	 */
	private int bucketLinear = -1;
	
	private int bucketXDirected = -1;
	private int bucketYDirected = -1;
	private int bucketLinearDirected = -1;
	
	public BucketContainer(boolean includeEdges, boolean ascending, int bucketCount, int... thresholds)
	{
		this.includeEdges = includeEdges;
		this.ascending = ascending;
		this.bucketCount = bucketCount;
		this.thresholds = thresholds;
		thresholds2D = null;
	}
		
	public BucketContainer(boolean includeEdges, boolean ascending, int bucketCount, int[]... thresholds)
	{
		this.includeEdges = includeEdges;
		this.ascending = ascending;
		this.bucketCount = bucketCount;
		this.thresholds2D = thresholds;
		this.thresholds = null;
	}
	
	public void update()
	{
		// True for the row constructor, which is the mode that fills only the linear fields.
		if(isTwoDimensional())
		{
			computeBucket1D();
			computeDirectional1D();
		}
		else
		{
			computeBuckets2D();
			computeDirectional2D();
		}
	}

	public int[] getValues()
	{
		// The order here is the order setValues expects.
		return new int[] { bucketX, bucketY, bucketLinear, bucketXDirected, bucketYDirected, bucketLinearDirected };
	}

	public void setValues(int[] values)
	{
		// values needs at least six entries in the getValues order.
		bucketX = values[0];
		bucketY = values[1];
		bucketLinear = values[2];
		bucketXDirected = values[3];
		bucketYDirected = values[4];
		bucketLinearDirected = values[5];
	}

	public int getBucketCount()
	{
		return bucketCount;
	}

	private void computeBuckets2D()
	{
		if(isTwoDimensional())
			throw new IllegalArgumentException("For a 2D bucket container there must not be a direction specified! Use parameterless method instead!");
		
		// Width and height are both checked against the same flat threshold list.
		bucketX = findThreshold(RuntimeConfiguration.getWidthDp(includeEdges));
		bucketY = findThreshold(RuntimeConfiguration.getHeightDp(includeEdges));
	}

	public int getIndex(boolean horizontal)
	{
		return horizontal ? bucketX : bucketY;
	}

	private void computeBucket1D()
	{
		if(!isTwoDimensional())
			throw new IllegalArgumentException("For a 1D bucket container there must be a direction specified! Use parameterized method instead!");
		
		bucketLinear = findThreshold2D(RuntimeConfiguration.getWidthDp(includeEdges), RuntimeConfiguration.getHeightDp(includeEdges));
	}

	public int getBucket1D()
	{
		return bucketLinear;
	}
	
	private void computeDirectional2D()
	{
		if(isTwoDimensional())
			throw new IllegalArgumentException("For a 2D bucket container there must not be a direction specified! Use paramterless method instead!");
		
		bucketXDirected = toDirected(findThreshold(RuntimeConfiguration.getWidthDp(includeEdges)));
		bucketYDirected = toDirected(findThreshold(RuntimeConfiguration.getHeightDp(includeEdges)));
	}

	public int getDirectionalBucket(boolean horizontal)
	{
		return horizontal ? bucketXDirected : bucketYDirected;
	}

	private void computeDirectional1D()
	{
		if(!isTwoDimensional())
			throw new IllegalArgumentException("For a 1D bucket container there must be a direction specified! Use paramterized method instead!");
		
		bucketLinearDirected = toDirected(findThreshold2D(RuntimeConfiguration.getWidthDp(includeEdges), RuntimeConfiguration.getHeightDp(includeEdges)));
	}

	public String format(String delimiter) 
	{
		// With delimiter "_" and flat buckets X 1 and Y 2, this gives "1_2_1_2", since the
		// directed values match the plain ones.
		return (isTwoDimensional())
			? bucketLinear + delimiter + bucketLinearDirected
			: bucketX + delimiter + bucketY + delimiter + bucketXDirected + delimiter + bucketYDirected;
	}

	protected int toDirected(int bucketIndex)
	{
		// Returns the index unchanged, so the directed fields equal the plain ones unless a
		// subclass overrides this.
		return bucketIndex;
	}
	
	private int findThreshold(int value)
	{
		int ret = 0;
		
		// Ascending: the highest index whose threshold is at or below value. For thresholds {0,
		// 600, 720} and value 700, index 2 fails and index 1 matches. A value below every
		// threshold gives 0.
		if(ascending)
		{
			for(int i = thresholds.length - 1; i >= 0; --i)
				if(value >= thresholds[i])
				{
					ret = i;
					break;
				}
		}
		else
		{
			// Descending: the lowest index whose threshold is at or above value, or the last index
			// if none is. For {320, 480, 600} and 500, this gives 2. With an empty list this
			// returns -1.
			ret = thresholds.length - 1;
			for(int i = 0; i < thresholds.length; ++i)
				if(value <= thresholds[i])
				{
					ret = i;
					break;
				}
		}
		
		return ret;
	}
	
	private int findThreshold2D(int valueX, int valueY)
	{
		int ret = 0;
		
		if(ascending)
		{
			for(int y = thresholds2D.length - 1; y >= 0; --y)
				if((valueX >= thresholds2D[y][0]) && (valueY >= thresholds2D[y][1]))
				{
					ret = y;
					break;
				}
		}
		else
		{
			ret = thresholds2D.length - 1;
			for(int y = 0; y < thresholds2D.length; ++y)
				if((valueX <= thresholds2D[y][0]) && (valueY <= thresholds2D[y][1]))
				{
					ret = y;
					break;
				}
		}
		
		return ret;
	}
	
	private boolean isTwoDimensional()
	{
		return thresholds == null;
	}
}
