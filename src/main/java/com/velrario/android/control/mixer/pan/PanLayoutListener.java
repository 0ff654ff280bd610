/*
 * Keeps the pan slider's scale and track geometry in step with the laid-out width on each global
 * layout pass. It works on fields of its PanSliderControl. The enabled flag is cleared at the
 * start of a pass and set again whenever a size or margin had to change, so passes keep running
 * until one changes nothing. After that they only run while the cap is uninitialized. Each pass
 * that runs ends with owner.reset().
 */
package com.velrario.android.control.mixer.pan;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class PanLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PanSliderControl owner;
    final int itemHeight;
    final Rect padding;
    final int itemWidth;

    PanLayoutListener(final PanSliderControl panControl, final int itemHeight, final Rect padding, final int itemWidth) {
        this.owner = panControl;
        this.itemHeight = itemHeight;
        this.padding = padding;
        this.itemWidth = itemWidth;
    }

    @Override
    public void onGlobalLayout() {
        if (this.owner.panCap != null && (!this.owner.panCap.isInitialized() || this.owner.enabled)) {
            this.owner.enabled = false;
            final ViewGroup.LayoutParams layoutParams = this.owner.scaleFrame.getLayoutParams();
            final int width = this.owner.panLayout.getWidth();
            // The scale frame is matched to the pan layout's width and the fixed item height.
            // invalidate then redraws the scale at the new size.
            if (layoutParams.width != width || layoutParams.height != this.itemHeight) {
                layoutParams.width = width;
                layoutParams.height = this.itemHeight;
                this.owner.scaleFrame.setLayoutParams(layoutParams);
                this.owner.panScale.invalidate();
                this.owner.enabled = true;
            }
            // lastWidth makes the cap's track recompute only when the slider frame really changes
            // width.
            if (this.owner.sliderFrame.getWidth() != this.owner.lastWidth) {
                this.owner.panCap.setTrackGeometry(this.owner.sliderFrame.getWidth(), this.padding.right, this.padding.left);
                this.owner.panCap.setLayoutParams(this.owner.panCap.getLayoutParams());
                this.owner.lastWidth = this.owner.sliderFrame.getWidth();
                this.owner.enabled = true;
            }
            // Margins inset the slider by half an item less the padding, e.g. item width 40 and
            // right padding 6 give a right margin of 14.
            final int halfWidth = this.itemWidth / 2;
            final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this.owner.sliderFrame.getLayoutParams();
            final int rightMargin = halfWidth - this.padding.right;
            final int leftMargin = halfWidth - this.padding.left;
            if (rightMargin != marginParams.rightMargin || leftMargin != marginParams.leftMargin) {
                marginParams.rightMargin = rightMargin;
                marginParams.leftMargin = leftMargin;
                this.owner.sliderFrame.setLayoutParams(marginParams);
                this.owner.enabled = true;
            }
            this.owner.reset();
        }
    }
}
