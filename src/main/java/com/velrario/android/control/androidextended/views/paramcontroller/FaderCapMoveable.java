/*
 * Moves a vertical cap by setting its top margin from CapMoveable's value-to-position mapping.
 * Every touch passes through dispatchTouchEvent, which marks a gesture in progress and, when the
 * view is enabled, feeds the double-tap detector before the FaderTouchListener gets the event.
 * Values from outside come in through setIntValue, which moves nothing until setTrackBounds has
 * given the track a length.
 */
package com.velrario.android.control.androidextended.views.paramcontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A vertical fader cap. Its position is its top margin inside the cap playground: 0 is the top of
 * the track and the highest value, the track length the bottom and the lowest value. Drags and
 * double taps (back to 0 dB) are sent to the {@link ParamListener}; values from the console are
 * shown through {@link #setIntValue}.
 */
public class FaderCapMoveable extends CapMoveable {

  /** Position asked of {@link #limitPosition} for the home position, 0 dB. */
  static final int HOME = -42;

  /** True while a fader cap is being dragged. Shared by all faders. */
  static boolean pushed = false;

  ViewGroup.MarginLayoutParams params;
  float touchOffset;
  /**
   * When true, a drag outside demo mode only sends values and the cap waits to be placed by its
   * owner (a cap that is not movable).
   */
  boolean deferUpdate = false;
  final GestureDetector gestureDetector;

  private final FaderTouchListener touchListener;
  private boolean moveable = true;
  private boolean configured = false;
  private boolean dragged = false;

  public FaderCapMoveable(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchListener = new FaderTouchListener(this);
    gestureDetector = new GestureDetector(context, new FaderDoubleTapListener(this));
    setOnTouchListener(touchListener);
  }

  /** Double taps are seen before the touch listener takes the events. */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Set from every event before it is handled, so it is true from down through the moves and
    // false after up or cancel.
    dragged = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
    if (isEnabled()) {
      gestureDetector.onTouchEvent(event);
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * A movable cap follows the finger. One that is not still takes drags and double taps and
   * reports their values, while its owner places it through {@link #setIntValue}.
   */
  public void setMoveable(boolean moveable) {
    this.moveable = moveable;
    // deferUpdate always holds the opposite of moveable.
    this.deferUpdate = !moveable;
  }

  public boolean isMoveable() {
    return moveable;
  }

  /**
   * Sets the track from the runway height less its top and bottom insets, which is how far the cap
   * travels.
   */
  public void setTrackBounds(int height, int top, int bottom) {
    // Example: height 300, top 20 and bottom 30 give a 250 px track; a negative result becomes 0.
    trackLength = Math.max(height - top - bottom, 0);
    configured = true;
    setIntValue(value);
  }

  public boolean isConfigured() {
    return configured;
  }

  @Override
  public void setIntValue(int value) {
    // pushed is static, so this needs some fader dragged and this cap's own gesture in progress; a
    // cap with deferUpdate set takes values even mid-drag, which is how its owner places it.
    if (pushed && dragged && !deferUpdate) {
      return;
    }
    this.value = value;
    // Before setTrackBounds the value is only stored; setTrackBounds then places it.
    if (configured) {
      int position = valueToPosition(value);
      // params is null until the first applyToView; an unchanged margin skips the layout pass.
      if (params == null || params.topMargin != position) {
        applyToView(position);
      }
    }
  }

  /** Keeps a position on the track; {@link #HOME} gives the position of 0 dB. */
  int limitPosition(int position) {
    if (position == HOME) {
      // The 0 dB fraction of travel from FaderScale is scaled into the value range and turned into
      // a position, so HOME lands where the scale draws 0 dB.
      return valueToPosition(minValue + Math.round(FaderScale.toFraction(0f) * (maxValue - minValue)));
    }
    // HOME is negative, so it must be caught before this clamp, which would turn it into 0.
    return Math.max(0, Math.min(trackLength, position));
  }

  void applyToView(int position) {
    // The layout parameters must be MarginLayoutParams, as a FrameLayout parent gives; any other
    // type throws ClassCastException.
    params = (ViewGroup.MarginLayoutParams) getLayoutParams();
    params.topMargin = position;
    setLayoutParams(params);
  }
}
