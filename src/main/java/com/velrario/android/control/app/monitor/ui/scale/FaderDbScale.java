/*
 * Fills a BaseParamController with a fixed dB tick layout, line widths, alphas and tick lengths;
 * the constructor only forwards its arguments and then overwrites fields of the base class.
 */
package com.velrario.android.control.app.monitor.ui.scale;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.velrario.android.control.androidextended.views.paramcontroller.widgets.BaseParamController;

/**
 * Tick values and layout settings of a dB scale.
 */
public class FaderDbScale extends BaseParamController {

    public FaderDbScale(Drawable bg, View frame, int capWidth) {
        super(bg, frame, capWidth);

        // The same numbers as xs in FaderDbLabels, and positions holds the same numbers as its ys.
        values = new float[] {10.0f, 0.0f, -10.0f, -144.0f};
        positions = new float[] {5.0f, -5.0f, -20.0f, -30.0f, -40.0f, -50.0f, -60.0f};
        ranges = new float[][] {{4.0f, 1.0f}, {-1.0f, -4.0f}};
        // Lists 28 values, the same as xs in MeterDbScale.
        labelPositions = new float[] {9f, 8f, 7f, 6f, -6f, -7f, -8f, -9f, -12f, -14f, -16f, -18f, -22f, -24f, -26f, -28f,
                -32.5f, -35f, -37.5f, -42.5f, -45f, -47.5f, -52.5f, -55f, -57.5f, -67.5f, -75f, -82.5f};
        minorAlpha = 110;
        majorAlpha = 240;

        dragIndex = 10;
        startValue = 2.0f;
        minorLineWidth = 0.0f;
        majorLineWidth = 2.0f;

        minorTickLength = 4;
        fineTickLength = 3;
    }

}
