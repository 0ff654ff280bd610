/*
 * Resets a fader cap to its HOME position when it is double tapped. The limited position is shown
 * on the view unless updates are deferred outside demo mode, and the matching value is sent. The
 * touch is always ended.
 */
package com.velrario.android.control.androidextended.views.paramcontroller;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;

/**
 * Handles double taps on a {@link FaderCapMoveable}.
 */

class FaderDoubleTapListener extends GestureDetector.SimpleOnGestureListener
{
  final FaderCapMoveable moveable;

  FaderDoubleTapListener(FaderCapMoveable _moveable)
  {
    super();
    moveable = _moveable;
  }

  @Override public boolean onDoubleTap(MotionEvent event)
  {
    if (NetworkStatus.getInstance().isDemoMode() || NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED)
    {
      int newY;
      newY = moveable.limitPosition(FaderCapMoveable.HOME);
      // Nothing is applied or sent when the cap already sits at that top margin, so double tapping
      // a cap that is at home sends no value.
      if (moveable.params.topMargin != newY)
      {
        if (!moveable.deferUpdate || NetworkStatus.getInstance().isDemoMode())
        {
          //apply value to view
          moveable.applyToView(newY);

        }
        moveable.sendValue(moveable.positionToValue(newY));
      }
    }
    moveable.endTouch();
    return false;

  }
}
