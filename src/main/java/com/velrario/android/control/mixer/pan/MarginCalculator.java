package com.velrario.android.control.mixer.pan;

/**
 * Used for calculating the meter margins.
 */
class MarginCalculator {
	
    /** The owning instance. */
	final FaderChannelView owner;

    /** The top margin for the meter. */
	private int topMargin;
	
    /** The bottom margin for the meter. */
	private int bottomMargin;
	
	/**
	 * Constructs the calculator for a given owner.
	 * @param owner the owner.
	 */
	MarginCalculator(FaderChannelView owner) {
		this.owner = owner;
		topMargin = 0;
		bottomMargin = 0;
	}
	
    /**
     * Calculates the meter margins.
     * @param podsHeight Height of the frame on which the scale of the fader is drawn.
     * @param topPadding Top padding of that frame.
     * @param bottomPadding Bottom padding of that frame.
     * @param capHeight The height of the fader cap drawable.
     */
	final void computeMargins(int podsHeight, int topPadding, int bottomPadding,
        int capHeight, int meterTopPadding, int meterBottomPadding) {
        
        // parameters
        final int heightByTwo = capHeight / 2;
        // Example: capHeight 400, podsHeight 300 and paddings of 10 give 280 inside. That makes
        // top 200 + 70 - meterTopPadding and bottom 200 + round(17.5) = 218 - meterBottomPadding.
        final int actualHeight = podsHeight - topPadding - bottomPadding;
        
        // top and bottom margin
        topMargin = heightByTwo+Math.round(actualHeight*0.25f) - meterTopPadding;
        bottomMargin = heightByTwo+Math.round(actualHeight*0.0625f) - meterBottomPadding;
        
    }

	/**
	 * @return The current top margin.
	 */
    final int getTopMargin() {
    	return topMargin;
    }
	
	/**
	 * @return The current bottom margin.
	 */
    final int getBottomMargin() {
    	return bottomMargin;
    }

}
