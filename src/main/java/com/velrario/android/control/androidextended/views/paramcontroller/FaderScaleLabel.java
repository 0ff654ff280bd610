/*
 * Places each label at the y where the cap centre sits for its dB value, using
 * FaderScale.toFraction inset by half a cap height. onDraw copies the view's paint, draws the
 * major labels in the text colour, then lowers the alpha and draws the minor ones; nothing is
 * drawn before setLabelConfiguration.
 */
package com.velrario.android.control.androidextended.views.paramcontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velrario.android.control.androidextended.views.paramcontroller.widgets.TextParamController;

/**
 * Draws the dB labels of a fader scale with this view's text size and colour. The view spans the
 * fader container, in which the cap centre travels from half a cap height below the top to half a
 * cap height above the bottom. The configuration ({@link #setLabelConfiguration}) gives the cap
 * height, the alignment, the distance from the aligned edge (offset), the major labels
 * (xs, labels) and the minor labels (ys, valueLabels), which are drawn with minorAlpha.
 */
public class FaderScaleLabel extends TextView {

  private TextParamController configuration;

  public FaderScaleLabel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setLabelConfiguration(TextParamController configuration) {
    this.configuration = configuration;
    invalidate();
  }

  private void drawLabels(Canvas canvas, Paint paint, float[] dbs, String[] texts) {
    // Example: capHeight 40 and height 400 give an inset of 20 and 360 px of travel, so fraction
    // 0.5 lands at y 200.
    float inset = configuration.capHeight / 2f;
    float x;
    if (configuration.align == Paint.Align.RIGHT) {
      x = getWidth() - configuration.offset;
    } else if (configuration.align == Paint.Align.CENTER) {
      x = getWidth() / 2f;
    } else {
      x = configuration.offset;
    }
    // ascent is negative and descent positive, so this is the offset from baseline to text middle;
    // ascent -12 and descent 4 give -4, putting the baseline at y + 4 and the text centred on y.
    float centre = (paint.ascent() + paint.descent()) / 2;
    // texts is read at the same index as dbs, so it must be at least as long.
    for (int i = 0; i < dbs.length; i++) {
      float y = inset + (1f - FaderScale.toFraction(dbs[i])) * (getHeight() - 2 * inset);
      canvas.drawText(texts[i], x, y - centre, paint);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (configuration == null) {
      return;
    }
    // A copy, so the alignment and alpha changes leave the TextView's own paint alone.
    Paint paint = new Paint(getPaint());
    paint.setColor(getCurrentTextColor());
    paint.setTextAlign(configuration.align);
    drawLabels(canvas, paint, configuration.xs, configuration.labels);
    paint.setAlpha(configuration.minorAlpha);
    drawLabels(canvas, paint, configuration.ys, configuration.valueLabels);
  }
}
