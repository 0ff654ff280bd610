/*
 * Forwards every touch on a pan scale to the cap's handleTouch and always consumes the event. It
 * passes the view given at construction rather than the view the event arrived on.
 */
package com.velrario.android.control.androidextended.views.paramcontroller;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes touches on a {@link PanScale} to its {@link PanCapMoveable}.
 *
 */
class PanScaleTouchListener implements View.OnTouchListener
{
  final PanScale scale;
  final PanCapMoveable moveable;
  final View view;

  PanScaleTouchListener(PanScale _scale, PanCapMoveable _moveable, View v)
  {
    scale = _scale;
    moveable = _moveable;
    view = v;
  }

  @Override public boolean onTouch(View view, MotionEvent event)
  {
    moveable.handleTouch(this.view, event);
    return true;
  }
}
