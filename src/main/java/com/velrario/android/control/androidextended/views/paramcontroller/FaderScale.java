/*
 * Draws a fader's dB scale as lines across this view and ticks at its edges. Each dB value goes
 * through toFraction to a fraction of travel, which toY turns into a y inset by half a major line,
 * so high values sit at the top. setScaleConfiguration supplies the dB lists and sizes and must be
 * called before anything is drawn. onDraw draws fine ticks, then minor ticks, then major lines on
 * top.
 */
package com.velrario.android.control.androidextended.views.paramcontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velrario.android.control.androidextended.views.paramcontroller.widgets.BaseParamController;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;

/**
 * Draws the dB ticks of a fader over its own height, which must be the travel of the cap centre
 * (top +10 dB, bottom minus infinity). The configuration ({@link #setScaleConfiguration}) gives the
 * dB values: values are major lines across the width, positions minor ticks and labelPositions and
 * ranges (1 dB steps) fine ticks at both edges. Line widths and tick lengths are in dp (a minor
 * line width of 0 is a hairline); minorAlpha is the alpha of all lines but the major ones.
 */
public class FaderScale extends View {

  /** The fader law of the level parameters, used to place dB values. */
  private static final ParameterSpec levelLaw = new ParameterSpec(10001, 0, new int[] { 0 });

  private BaseParamController configuration;
  private final Paint majorPaint = new Paint();
  private final Paint minorPaint = new Paint();
  private float majorLineWidth = 0;
  private float minorLength;
  private float fineLength;

  public FaderScale(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Fraction of the fader travel, 0 at the bottom, for a dB value. */
  static float toFraction(float db) {
    // Goes through the level law's index rather than a formula of its own; FaderScaleLabel and
    // FaderCapMoveable call this same method, so labels, ticks and the cap's home position agree.
    return levelLaw.indexToFraction(levelLaw.dbToIndex(db));
  }

  public void setScaleConfiguration(BaseParamController configuration) {
    this.configuration = configuration;
    float density = getResources().getDisplayMetrics().density;
    // Rounds dp to whole pixels: 1 dp at density 1.5 gives 1.5 + .5 = 2.
    majorLineWidth = (int) (configuration.majorLineWidth * density + .5f);
    // setColor replaces the alpha as well, so setAlpha has to come after it.
    majorPaint.setColor(ControlHub.accentColor);
    majorPaint.setAlpha(configuration.majorAlpha);
    majorPaint.setStrokeWidth(majorLineWidth);
    minorPaint.setColor(ControlHub.accentColor);
    minorPaint.setAlpha(configuration.minorAlpha);
    // A minor width of 0 gives stroke width 0, which Android draws as a one-pixel hairline.
    minorPaint.setStrokeWidth((int) (configuration.minorLineWidth * density + .5f));
    minorLength = configuration.minorTickLength * density;
    fineLength = configuration.fineTickLength * density;
    invalidate();
  }

  public int getMajorLineWidth() {
    return (int) majorLineWidth;
  }

  /** Half a major line inside the edges, so the end lines are drawn whole. */
  private float toY(float db) {
    float inset = majorLineWidth / 2;
    // Example: height 200 and major width 2 give an inset of 1, so fraction 1 maps to y 1 and
    // fraction 0 to y 199.
    return inset + (1f - toFraction(db)) * (getHeight() - 2 * inset);
  }

  private void drawTick(Canvas canvas, float db, float length) {
    float y = toY(db);
    canvas.drawLine(0, y, length, y, minorPaint);
    canvas.drawLine(getWidth() - length, y, getWidth(), y, minorPaint);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (configuration == null) {
      return;
    }
    for (float db : configuration.labelPositions) {
      drawTick(canvas, db, fineLength);
    }
    for (float[] range : configuration.ranges) {
      // Counts down in 1 dB steps with both ends included: {-5, -10} draws six ticks, and a range
      // whose first value is below its second draws none.
      for (float db = range[0]; db >= range[1]; db--) {
        drawTick(canvas, db, fineLength);
      }
    }
    for (float db : configuration.positions) {
      drawTick(canvas, db, minorLength);
    }
    for (float db : configuration.values) {
      // Drawn last so a major line covers any tick at the same dB.
      canvas.drawLine(0, toY(db), getWidth(), toY(db), majorPaint);
    }
  }
}
