/*
 * Holds the public, mutable drawing and drag state of a parameter control widget, built on
 * BitmapCache. Only the minimum width, vertical padding, view and index are fixed, and the
 * constructor takes them once from the background drawable and its arguments.
 */
package com.velrario.android.control.androidextended.views.paramcontroller.widgets;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.velrario.android.control.androidextended.views.BitmapCache;

public abstract class BaseParamController extends BitmapCache {
  public final int minWidth;
  public final int paddingTop;
  public final int paddingBottom;

  public float[]   positions, labelPositions;
  public float[][] ranges;
  public float[]   values;

  public float majorLineWidth;
  public int   dragIndex;

  public float startValue;
  public float minorLineWidth;

  public int minorAlpha;
  public int majorAlpha;
  public int minorTickLength, fineTickLength;

  public final View view;

  public final int index;

  protected BaseParamController(Drawable bgd, View v, int index) {
    // bgd must not be null because there is no fallback here. The width is two below the
    // drawable's minimum, so 50 gives 48.
    this.minWidth = bgd.getMinimumWidth() - 2;
    Rect rect = new Rect();
    // getPadding fills rect with the drawable's padding. Only the top and bottom values are kept.
    bgd.getPadding(rect);

    this.paddingTop = rect.top;
    this.paddingBottom = rect.bottom;

    this.view = v;
    this.index = index;
  }
}
