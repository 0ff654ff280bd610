/*
 * Sets the line metrics that VerticalParamController uses to draw the pan scale. All drawing is
 * left to the base class, and this subclass only overwrites its inherited metric fields.
 */
package com.velrario.android.control.app.monitor.ui.scale;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.velrario.android.control.androidextended.views.paramcontroller.widgets.VerticalParamController;

/**
 * Line metrics of the pan scale, in dp; PanScale converts them once for the screen density. The
 * background is the pan runway's, the view the frame whose width the scale takes, and the slot the
 * scale height (the pan cap's height).
 */
public class PanScaleController extends VerticalParamController {

    public PanScaleController(Drawable bg, View frame, int slot) {
        // The base constructor runs first, so the values assigned below replace any defaults it
        // set for these fields.
        super(bg, frame, slot);

        // tick line width
        majorLineWidth = 2.0f;
        // centre line width
        centerLineWidth = 1.0f;
        // tick line length
        majorLineLength = 4;
        // offset of the ticks from the bottom
        lineOffset = 3;
        // minimum scale width for the second tick pass
        minScaleWidth = 10;
        // minor tick length
        selected = 2;
    }

}
