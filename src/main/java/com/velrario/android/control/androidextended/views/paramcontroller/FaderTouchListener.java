/*
 * Drags a fader cap vertically. ACTION_DOWN records where the cap was grabbed, ACTION_MOVE turns
 * the raw Y into a limited top margin, shows it and sends its value, and ACTION_UP ends the touch.
 * The static pushed flag, shared by every fader cap, marks whether a touch is in progress.
 */
package com.velrario.android.control.androidextended.views.paramcontroller;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;

/**
 * Moves a {@link FaderCapMoveable} by touch.
 */
class FaderTouchListener implements View.OnTouchListener
{
  final FaderCapMoveable moveable;

  FaderTouchListener(FaderCapMoveable _moveable)
  {
    moveable = _moveable;
  }

  @Override public boolean onTouch(View view, MotionEvent event)
  {
    // A disabled cap clears pushed and returns false, so the event is not consumed.
    if (!moveable.isEnabled())
    {
      FaderCapMoveable.pushed = false;
      return false;
    }
    switch (event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        FaderCapMoveable.pushed = true;
        moveable.params = (ViewGroup.MarginLayoutParams) moveable.getLayoutParams();
        // touchOffset is the distance from the finger to the cap's top margin, and ACTION_MOVE
        // relies on it and on params being set here. For example, rawY 300 with topMargin 120
        // gives 180, and a later move to rawY 350 yields position 170.
        moveable.touchOffset = event.getRawY() - moveable.params.topMargin;
        break;
      case MotionEvent.ACTION_MOVE:
        FaderCapMoveable.pushed = true;
        //only move while connected or in demo mode
        if (NetworkStatus.getInstance().isDemoMode() || NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED)
        {
          int newY;
          newY = moveable.limitPosition((int) (event.getRawY() - moveable.touchOffset));
          if (moveable.params.topMargin != newY)
          {
            if (!moveable.deferUpdate || NetworkStatus.getInstance().isDemoMode())
            {
              //apply value to view
              moveable.applyToView(newY);
            }
            //send value to connected parent
            moveable.sendValue(moveable.positionToValue(newY));
          }
        }

        break;
      case MotionEvent.ACTION_UP:
        FaderCapMoveable.pushed = false;
        moveable.endTouch();
        break;
      default:
        FaderCapMoveable.pushed = false;
    }
    return true;
  }
}
