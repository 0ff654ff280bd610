/*
 * Converts level indices into pixel offsets along the fader track. setGeometry must run first: it
 * stores the track size, the inset ratios and a pixels-per-step factor, which both converters use,
 * measuring from opposite ends.
 */
package com.velrario.android.control.app.monitor.faderlevel;

class FaderGeometry {

    private int fullSize;
    private int visibleSize;
    private float topRatio;
    private float bottomRatio;
    private float scaleFactor;
    private float scratch;

    final McaGroupFader owner;

    FaderGeometry(McaGroupFader owner) {
        this.owner = owner;
        this.fullSize = 0;
        this.visibleSize = 0;
        this.topRatio = 0.f;
        this.bottomRatio = 0.f;
        this.scaleFactor = 0.f;
        this.scratch = 0.f;
    }

    final void setGeometry(int fullSize, int visibleSize, int topInset, int bottomInset) {
        this.fullSize = fullSize;
        this.visibleSize = visibleSize;
        this.topRatio = (float) topInset / (float) fullSize;
        this.bottomRatio = (float) bottomInset / (float) fullSize;
        // Usable height between the insets divided by the index range; e.g. a 256 px track with 64
        // px insets and a maximum of 64 gives 128 / 64 = 2 px per step.
        this.scaleFactor = (float) (int) (fullSize * (1.f - this.bottomRatio - this.topRatio)) / (float) visibleSize;
    }

    final int toTopPixels(int value) {
        scratch = (float) (int) (value * scaleFactor) / (float)fullSize;
        return (int) (fullSize * scratch);
    }

    final int toBottomPixels(int value) {
        scratch = (float) (int) ((visibleSize - value) * scaleFactor) / (float)fullSize;
        return (int) (fullSize * (scratch + topRatio + bottomRatio));
    }
}
