/*
 * Keeps the fader's scale container, cap bounds, geometry and track margins in step with each
 * layout pass, then redraws the owner through reset. A pass only does work while a cap is bound
 * and the cap is either not moveable or the owner's enabled flag is set. The flag is cleared first
 * and set again by each block that had to change something.
 */
package com.velrario.android.control.app.monitor.faderlevel;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class FaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final Rect padding;
    final int layoutWidth;
    final int containerHeight;

    final McaGroupFader owner;

    FaderLayoutListener(McaGroupFader owner, int layoutWidth, Rect padding, int containerHeight) {
        this.owner = owner;
        this.layoutWidth = layoutWidth;
        this.padding = padding;
        this.containerHeight = containerHeight;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.faderCap != null) {
            if (!owner.faderCap.isMoveable() || owner.enabled) {
                owner.enabled = false;

                ViewGroup.LayoutParams scaleLayout = owner.scaleContainer.getLayoutParams();
                int scaleHeight = owner.labelContainer.getHeight();

                // Sizes are compared before calling setLayoutParams because setting layout params
                // requests another layout, which would fire this listener again on every pass.
                if (scaleLayout.height != scaleHeight || scaleLayout.width != layoutWidth) {
                    scaleLayout.height = scaleHeight;
                    scaleLayout.width = layoutWidth;

                    owner.scaleContainer.setLayoutParams(scaleLayout);
                    owner.scale.invalidate();
                    owner.scaleLabel.invalidate();
                    owner.enabled = true;
                }

                // lastTrackHeight starts at 1, so the first pass with a real track height pushes
                // bounds to the cap and rebuilds the geometry from that height and the level
                // maximum.
                if (owner.faderTrack.getHeight() != owner.lastTrackHeight) {
                    owner.faderCap.setTrackBounds(owner.faderTrack.getHeight(), padding.top, padding.bottom);
                    owner.faderCap.setLayoutParams(owner.faderCap.getLayoutParams());
                    owner.lastTrackHeight = owner.faderTrack.getHeight();
                    owner.geometry.setGeometry(owner.faderTrack.getHeight(), owner.levelRange.getMaxValue(), padding.top, padding.bottom);
                    owner.enabled = true;
                }

                // Each margin is half the cap height minus the background padding; e.g. a 60 px
                // cap with 10 px top padding gives a 20 px top margin.
                int topOffset = containerHeight / 2 - padding.top;
                int bottomOffset = containerHeight / 2 - padding.bottom;

                ViewGroup.MarginLayoutParams trackLayout = (ViewGroup.MarginLayoutParams) owner.faderTrack.getLayoutParams();

                if (topOffset != trackLayout.topMargin || bottomOffset != trackLayout.bottomMargin) {
                    trackLayout.topMargin = topOffset;
                    trackLayout.bottomMargin = bottomOffset;

                    owner.faderTrack.setLayoutParams(trackLayout);
                    owner.enabled = true;
                }

                owner.reset();
            }
        }
    }
}
