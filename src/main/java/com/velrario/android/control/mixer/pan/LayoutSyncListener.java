package com.velrario.android.control.mixer.pan;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/** 
 * A layout listener for the main view of the fader channel, which keeps
 * the sizes and margins of the fader, scales and meters in sync.
 */
class LayoutSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
    /** The owning instance. */
	final FaderChannelView owner;
	
	/** The desired width. */
	final int width;
	
	/** Contains computed margins. */
	final Rect desiredMargins;
	
	/** The height of the fader cap drawable. */
	final int capHeight;

	/**
	 * Constructs a new instance to attach to a given owner.
	 * @param owner The view using the listener.
	 */
	LayoutSyncListener(FaderChannelView owner, int width, Rect desiredMargins, int capHeight) {
		this.owner = owner;
		this.width = width;
		this.desiredMargins = desiredMargins;
		this.capHeight = capHeight;
	}
	
	@Override
	public void onGlobalLayout() {
		
		// A container that was gone at the first pass is laid out again once it shows.
		if (owner.faderCap != null && owner.faderFrame.getLayoutParams().height != owner.faderContainer.getHeight()) {
			owner.layoutDirty = true;
		}
		// Runs only while the fader cap exists and a cap still needs configuring or the last pass
		// changed something. A null second cap counts as satisfied. Without this guard every
		// layout pass would redo all the work below.
		if (owner.faderCap != null && (!owner.faderCap.isConfigured() || owner.layoutDirty) && (owner.secondFaderCap == null
			|| !owner.secondFaderCap.isConfigured() || owner.layoutDirty)) {
			
			// reset the dirty flag
			owner.layoutDirty = false;
            
            // set the main scale height to match the fader container
			{
				final ViewGroup.LayoutParams faderFrameParams = owner.faderFrame.getLayoutParams();
				final int desiredHeight = owner.faderContainer.getHeight();
				
				// Params are reassigned only when they differ, because setLayoutParams requests
				// another layout and fires this listener again.
				if (faderFrameParams.height != desiredHeight || faderFrameParams.width != width) {
                    
                    // update height
					faderFrameParams.height = desiredHeight;	
				    faderFrameParams.width = width;
				    owner.faderFrame.setLayoutParams(faderFrameParams);
					
				    // update second channel, if existing
					if (owner.dualFader && !owner.singleFader) {
						final ViewGroup.LayoutParams secondParams = owner.secondScaleFrame.getLayoutParams();
						secondParams.height = desiredHeight;
						secondParams.width = width;
						owner.secondScaleFrame.setLayoutParams(secondParams);
						owner.secondScale.invalidate();
						owner.secondScaleLabel.invalidate();
					}
				    owner.mainScale.invalidate();
				    owner.mainScaleLabel.invalidate();
				    
				    // notify that parameters have been changed
					owner.layoutDirty = true;
				}
			}
			
            // adjust meter margins, if existing
            final ViewGroup.MarginLayoutParams meterParams, secondParams;
			if (owner.hasMeter) {
				// The cast requires the meter frame's parent to hand out margin layout params.
				meterParams = (ViewGroup.MarginLayoutParams)owner.meterFrame.getLayoutParams();
				if(owner.hasSecondaryFrame) {
				    secondParams = (ViewGroup.MarginLayoutParams)owner.secondMeterFrame.getLayoutParams();
				} else {
				    secondParams = null;
				}
			} else {
			    meterParams = null;
			    secondParams = null;
			}
			
			final int actualFaderHeight = owner.mainFrame.getHeight();
			// configuredHeight is the main frame height the caps were last configured for, so caps
			// and meters are redone only when that height changes.
			if (actualFaderHeight != owner.configuredHeight) {
				
				// update the fader cap with the new height and insets
				owner.faderCap.setTrackBounds(owner.mainFrame.getHeight(), desiredMargins.top, desiredMargins.bottom);
				// Setting the same params again makes the cap request a layout after configure.
				owner.faderCap.setLayoutParams(owner.faderCap.getLayoutParams());
                
                // remember the new height
				owner.configuredHeight = owner.mainFrame.getHeight();
				
                // adjust meter frame margins to match the main fader
				if (owner.hasMeter) {
					// Meter margins follow the main frame height; see MarginCalculator for the
					// formula.
					owner.marginCalculator.computeMargins(
						owner.mainFrame.getHeight(), owner.mainFrame.getPaddingTop(), owner.mainFrame.getPaddingBottom(), capHeight,
						owner.meterFrame.getPaddingTop(), owner.meterFrame.getPaddingBottom()
					);
					meterParams.topMargin = owner.marginCalculator.getTopMargin();
					meterParams.bottomMargin = owner.marginCalculator.getBottomMargin();
					
					// secondParams is non-null only when hasMeter and hasSecondaryFrame are both
					// set, as in this branch.
					if(owner.hasSecondaryFrame) {
						secondParams.topMargin = owner.marginCalculator.getTopMargin();
						secondParams.bottomMargin = owner.marginCalculator.getBottomMargin();
						owner.secondMeterFrame.setLayoutParams(secondParams);
					}
                    
					// affect layout changes
					owner.meterFrame.setLayoutParams(meterParams);
				}
				
				// update the second channel, if available
				if (owner.dualFader) {
					owner.secondFaderCap.setTrackBounds(owner.mainFrame.getHeight(), desiredMargins.top, desiredMargins.bottom);
					owner.secondFaderCap.setLayoutParams(owner.secondFaderCap.getLayoutParams());
				}
				
				// notify that parameters have been changed
				owner.layoutDirty = true;
			}
			
            // update the frame margins if they changed
            final int heightByTwo = capHeight/2;
            final ViewGroup.MarginLayoutParams labelParams = (ViewGroup.MarginLayoutParams)owner.mainFrame.getLayoutParams();
            // Example: capHeight 400 with a desired top of 30 gives a top margin of 170.
            final int newTop = heightByTwo - desiredMargins.top, newBottom = heightByTwo - desiredMargins.bottom;
            if (newTop != labelParams.topMargin || newBottom != labelParams.bottomMargin) {
            	labelParams.topMargin = newTop;
            	labelParams.bottomMargin = newBottom;
    			owner.mainFrame.setLayoutParams(labelParams);
				// update the second channel, if available
				if(owner.dualFader) {
					final ViewGroup.MarginLayoutParams secondLabelParams = (ViewGroup.MarginLayoutParams)owner.secondLabelFrame.getLayoutParams();
					secondLabelParams.topMargin = newTop;
					secondLabelParams.bottomMargin = newBottom;
					owner.secondLabelFrame.setLayoutParams(secondLabelParams);
				}

				// notify that parameters have been changed
				owner.layoutDirty = true;
            }
            
            // adjust the view when the layout is ready
            owner.reset();

		}

	}
	
}
