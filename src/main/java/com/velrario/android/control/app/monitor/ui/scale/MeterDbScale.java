/*
 * Sets fixed dB tick values and line settings on a VerticalParamController, forwarding the
 * drawable, frame and slot to its constructor unchanged.
 */
package com.velrario.android.control.app.monitor.ui.scale;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.velrario.android.control.androidextended.views.paramcontroller.widgets.VerticalParamController;

public class MeterDbScale  extends VerticalParamController {

    public MeterDbScale(Drawable bg, View frame, int slot) {
        super(bg, frame, slot);

        // values and ys hold the same eleven numbers, from 10 down to -70.
        values = new float[] {10.0f, 5.0f, 0.0f, -5.0f, -10.0f, -20, -30f, -40f, -50, -60f, -70f};
        ys = new float[] {10.0f, 5.0f, 0.0f, -5.0f, -10.0f, -20, -30f, -40f, -50, -60f, -70f};
        // Holds 28 entries, equal to labelPositions in FaderDbScale.
        xs = new float[] {9f, 8f, 7f, 6f, -6f, -7f, -8f, -9f, -12f, -14f, -16f, -18f, -22f, -24f,
                       -26f, -28f, -32.5f, -35f, -37.5f, -42.5f, -45f, -47.5f, -52.5f, -55f,
                       -57.5f, -67.5f, -75f, -82.5f};

        selected = 240;

        dragY = 10;
        majorLineWidth = 2.0f;
        centerLineWidth = 0f;
        majorLineLength = 4;
        lineOffset = 3;
    }

}
