/*
 * Drags a pan cap horizontally through its right margin. Every event first goes to the cap's
 * gesture detector, which is how double taps reach PanDoubleTapListener. The switch then runs only
 * when the touched view is the cap itself. The static pushed flag marks an active touch.
 */
package com.velrario.android.control.androidextended.views.paramcontroller;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;

/**
 * Moves a {@link PanCapMoveable} by touch.
 */
class PanTouchListener implements View.OnTouchListener
{
  final PanCapMoveable moveable;

  PanTouchListener(PanCapMoveable _moveable)
  {
    moveable = _moveable;
  }

  @Override public boolean onTouch(View view, MotionEvent event)
  {
    // always reset pressstate
    if (!moveable.isEnabled())
    {
      PanCapMoveable.pushed = false;
      return false;
    }
    moveable.gestureDetector.onTouchEvent(event);
    if (view instanceof PanCapMoveable)
    {

      switch (event.getAction())
      {
        case MotionEvent.ACTION_DOWN:

          //ignore touches right after a double tap
          if (System.currentTimeMillis() - moveable.lastDoubleTap < 500)
          {
            // Returning false here skips recording a new grab, so the pushed flag, params and
            // touchOffset stay as they were.
            return false;
          }
          PanCapMoveable.pushed = true;
          moveable.params = (ViewGroup.MarginLayoutParams) moveable.getLayoutParams();
          // Right margins grow leftwards, so the offset adds rightMargin to the raw X. For
          // example, rawX 400 with rightMargin 50 gives 450, and moving left to rawX 380 yields
          // position 70.
          moveable.touchOffset = event.getRawX() + moveable.params.rightMargin;
          break;
        case MotionEvent.ACTION_MOVE:
          PanCapMoveable.pushed = true;
          //only move while connected or in demo mode
          if (NetworkStatus.getInstance().isDemoMode() || NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED)
          {


            int newX;
            newX = moveable.limitPosition((int) (moveable.touchOffset - event.getRawX()));
            if (moveable.params.rightMargin != newX)
            {
              if (!moveable.deferUpdate || NetworkStatus.getInstance().isDemoMode())
              {
                //apply value to view
                moveable.applyToView(newX);
              }
              //send value to connected parent
              moveable.sendValue(moveable.positionToValue(newX));
            }
          }
          break;
        case MotionEvent.ACTION_UP:
          PanCapMoveable.pushed = false;
          moveable.endTouch();
          break;
        default:
          PanCapMoveable.pushed = false;
      }
      return true;
    }
    // Touches on views other than the cap are not consumed, though they have still reached the
    // gesture detector.
    return false;
  }
}
