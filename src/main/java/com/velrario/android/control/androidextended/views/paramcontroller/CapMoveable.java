/*
 * Converts between an integer value in minValue..maxValue and a pixel position on a track of
 * trackLength pixels, inverted so that position 0 is maxValue. Subclasses place their view from
 * these conversions, call sendValue while the cap moves and call endTouch when the gesture ends.
 */
package com.velrario.android.control.androidextended.views.paramcontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * What the fader and pan caps share: a value in a range shown as a position on a track, where 0 is
 * the highest value and the track length the lowest, and the listener the moves are reported to.
 */
public abstract class CapMoveable extends TextView implements ParamTarget {

  int trackLength = 0;
  int minValue = 0;
  int maxValue = 0;
  int value = 0;
  private ParamListener listener;

  CapMoveable(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnValueChangeListener(ParamListener listener) {
    this.listener = listener;
  }

  public void setRange(int minValue, int maxValue) {
    this.minValue = minValue;
    this.maxValue = maxValue;
    // Re-shows the stored value so the cap moves to where that value now lies in the new range.
    setIntValue(value);
  }

  /** Shows a value; while this cap is dragged the finger keeps the value and the position. */
  public abstract void setIntValue(int value);

  int positionToValue(int position) {
    if (trackLength == 0) {
      return value;
    }
    // Example: range 0..100 on a 200 px track, position 50 gives 100 - round(50 * 100 / 200) = 75.
    return maxValue - Math.round(position * (float) (maxValue - minValue) / trackLength);
  }

  int valueToPosition(int value) {
    // Equal ends would divide by zero, so every value then sits at position 0.
    if (maxValue == minValue) {
      return 0;
    }
    // Out-of-range values clamp to the track ends: with 0..100 on 200 px, value 120 gives -40,
    // which is shown at 0.
    return Math.max(0, Math.min(trackLength, Math.round((maxValue - value) * (float) trackLength / (maxValue - minValue))));
  }

  /** Reports a value while the cap moves. A cap carries one parameter, number 0. */
  void sendValue(int value) {
    this.value = value;
    if (listener != null) {
      listener.onValueChanged(this, 0, value);
    }
  }

  /** Reports the value the gesture ended with. */
  void endTouch() {
    if (listener != null) {
      // Uses the one-argument overload and reports the last stored value, which sendValue or
      // setIntValue set.
      listener.onValueChanged(value);
    }
  }
}
