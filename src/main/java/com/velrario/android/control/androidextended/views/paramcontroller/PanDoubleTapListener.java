/*
 * Resets a pan cap to its HOME right margin when it is double tapped. It is shown on the view
 * unless updates are deferred outside demo mode, and the matching value is sent. The touch is
 * always ended.
 */
package com.velrario.android.control.androidextended.views.paramcontroller;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;

/**
 * Handles double taps on a {@link PanCapMoveable}.
 */
class PanDoubleTapListener extends GestureDetector.SimpleOnGestureListener
{
  final PanCapMoveable moveable;

  PanDoubleTapListener(PanCapMoveable _moveable)
  {
    super();
    moveable = _moveable;
  }

  @Override public boolean onDoubleTap(MotionEvent event)
  {
    // The tap time is recorded first, even when not connected, so PanTouchListener can ignore an
    // ACTION_DOWN that arrives within 500 ms of it.
    moveable.lastDoubleTap = System.currentTimeMillis();
    if (NetworkStatus.getInstance().isDemoMode() || NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED)
    {
      int newX;
      newX = moveable.limitPosition(PanCapMoveable.HOME);
      if (moveable.params.rightMargin != newX)
      {
        if (!moveable.deferUpdate || NetworkStatus.getInstance().isDemoMode())
        {
          //apply value to view
          moveable.applyToView(newX);
        }
        moveable.sendValue(moveable.positionToValue(newX));
      }
    }

    moveable.endTouch();
    return false;
  }
}
