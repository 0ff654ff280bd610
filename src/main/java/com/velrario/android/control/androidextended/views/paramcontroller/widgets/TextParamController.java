package com.velrario.android.control.androidextended.views.paramcontroller.widgets;

import android.graphics.Paint;
import android.view.View;

import com.velrario.android.control.androidextended.views.BitmapCache;

public abstract class TextParamController extends BitmapCache {
  public final int color;
  public final Paint.Align align;
  public final int offset;

  public final View view;

  public float[] ys;
  public float[] xs;
  public String[] labels;
  public String[] valueLabels;
  public int selected;

  /**
   * Sets the cacheKey inherited from BitmapCache. The colour, alignment, offset and view are final
   * and fixed from here on.
   */
  protected TextParamController(String cacheKey, int color, Paint.Align align, int textOffset, View v) {
    this.cacheKey = cacheKey;
    this.color = color;
    this.align = align;
    this.offset = textOffset;
    this.view = v;
  }
}
