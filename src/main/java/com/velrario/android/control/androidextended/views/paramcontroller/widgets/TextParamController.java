package com.velrario.android.control.androidextended.views.paramcontroller.widgets;

import android.graphics.Paint;
import android.view.View;

import com.velrario.android.control.androidextended.views.BitmapCache;

public abstract class TextParamController extends BitmapCache {
  public final int capHeight;
  public final Paint.Align align;
  public final int offset;

  public final View view;

  public float[] ys;
  public float[] xs;
  public String[] labels;
  public String[] valueLabels;
  public int minorAlpha;

  /**
   * Sets the cacheKey inherited from BitmapCache. The cap height, alignment, offset and view are
   * final and fixed from here on.
   */
  protected TextParamController(String cacheKey, int capHeight, Paint.Align align, int textOffset, View v) {
    this.cacheKey = cacheKey;
    this.capHeight = capHeight;
    this.align = align;
    this.offset = textOffset;
    this.view = v;
  }
}
