/*
 * Holds the public, mutable drawing and drag state of a vertically oriented parameter control,
 * built on BitmapCache. The constructor fixes the minimum height, horizontal padding, view and
 * slot, and accepts a null background or view.
 */
package com.velrario.android.control.androidextended.views.paramcontroller.widgets;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.velrario.android.control.androidextended.views.BitmapCache;

public abstract class VerticalParamController extends BitmapCache {
  public final int minHeight;
  public final int paddingLeft;
  public final int paddingRight;

  public float majorLineWidth;
  public float centerLineWidth;
  public int lineOffset;
  public int majorLineLength;


  public int dragY;
  public int minScaleWidth;

  public final View view;

  public int selected;
  public float[] values, ys, xs;
  public final int slot;

  protected VerticalParamController( Drawable bgd, View v, int slot ) {
    if ( bgd != null ) {
      // The height is two below the drawable's minimum, so 40 gives 38.
      this.minHeight = bgd.getMinimumHeight() - 2;

      final Rect rect = new Rect();
      bgd.getPadding( rect );

      this.paddingLeft = rect.left;
      this.paddingRight = rect.right;
    }
    else {
      // Without a background, the size and padding fall back to zero so that every final field is
      // still assigned.
      this.minHeight = 0;
      this.paddingLeft = 0;
      this.paddingRight = 0;
    }

    // Both branches store v, so view always equals the argument, null included.
    if ( v != null ) {
      this.view = v;
    }
    else {
      this.view = null;
    }

    this.slot = slot;
  }
}
