/*
 * Configures a text scale for dB values: fixed numbers and their label strings, plus a minor
 * alpha, set on fields of TextParamController after every constructor argument is passed on
 * unchanged.
 */
package com.velrario.android.control.app.monitor.ui.scale;

import android.graphics.Paint;
import android.view.View;

import com.velrario.android.control.androidextended.views.paramcontroller.widgets.TextParamController;

/**
 * Used to render the dB labels of the scale.
 */
public class FaderDbLabels extends TextParamController {

    public FaderDbLabels(String cacheKey, int capHeight, Paint.Align align, int offset, View frame) {
        super(cacheKey, capHeight, align, offset, frame);

        this.minorAlpha = 110;
        xs = new float[] {10.0f, 0f, -10.0f, -144.0f};
        ys = new float[] {5f, -5f, -20f, -30f, -40f, -50f, -60f};
        // Spells out xs in the same order, with -144 written as minus infinity.
        labels = new String[] {"10", "0", "-10", "-\u221E"};
        valueLabels = new String[] {"5", "-5", "-20", "-30", "-40", "-50", "-60"};
    }

}
