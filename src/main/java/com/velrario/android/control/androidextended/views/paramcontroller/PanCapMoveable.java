/*
 * Moves a horizontal cap by setting its right margin from CapMoveable's mapping, so the highest
 * value sits at the right end. Touches go through dispatchTouchEvent, which marks a gesture in
 * progress, and then to the PanTouchListener; handleTouch lets another view drive that same
 * listener. setTrackGeometry must give the track a length before values move the view.
 */
package com.velrario.android.control.androidextended.views.paramcontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A horizontal pan cap. Its position is its right margin inside the cap playground: 0 is the right
 * end of the track and the highest value, the track length the left end and the lowest value.
 * Drags and double taps (back to the center) are sent to the {@link ParamListener}; values from the
 * console are shown through {@link #setIntValue}.
 */
public class PanCapMoveable extends CapMoveable {

  /** Position asked of {@link #limitPosition} for the home position, the center. */
  static final int HOME = -42;

  /** True while a pan cap is being dragged. Shared by all pan caps. */
  static boolean pushed = false;

  ViewGroup.MarginLayoutParams params;
  float touchOffset;
  /** When true, a drag outside demo mode only sends values and the cap waits for the console. */
  boolean deferUpdate = false;
  final GestureDetector gestureDetector;
  /** Time of the last double tap, in ms. */
  long lastDoubleTap = 0;

  private final PanTouchListener touchListener;
  private boolean initialized = false;
  private boolean dragged = false;

  public PanCapMoveable(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchListener = new PanTouchListener(this);
    gestureDetector = new GestureDetector(context, new PanDoubleTapListener(this));
    setOnTouchListener(touchListener);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // True from down through the moves and false after up or cancel; unlike the fader, this method
    // does not feed the gesture detector.
    dragged = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
    return super.dispatchTouchEvent(event);
  }

  /** Takes touches from another view, such as the pan scale, as if they were on this cap. */
  void handleTouch(View view, MotionEvent event) {
    // Calls the listener field directly, so it still works after setMoveable(false) has taken the
    // listener off this cap.
    touchListener.onTouch(view, event);
  }

  public void setMoveable(boolean moveable) {
    // Only the listener is swapped; deferUpdate is left as it is.
    setOnTouchListener(moveable ? touchListener : null);
  }

  /**
   * Sets the track from the runway width less its right and left insets, which is how far the cap
   * travels.
   */
  public void setTrackGeometry(int width, int right, int left) {
    // Example: width 400, right 30 and left 30 give a 340 px track; a negative result becomes 0.
    trackLength = Math.max(width - right - left, 0);
    initialized = true;
    setIntValue(value);
  }

  public boolean isInitialized() {
    return initialized;
  }

  @Override
  public void setIntValue(int value) {
    // Values are dropped only while some pan cap is pushed, this cap is mid-gesture and
    // deferUpdate is off.
    if (pushed && dragged && !deferUpdate) {
      return;
    }
    this.value = value;
    if (initialized) {
      int position = valueToPosition(value);
      if (params == null || params.rightMargin != position) {
        applyToView(position);
      }
    }
  }

  /** Keeps a position on the track; {@link #HOME} gives the center. */
  int limitPosition(int position) {
    if (position == HOME) {
      // Integer division: range -63..63 gives 0, which on a 340 px track is round(63 * 340 / 126)
      // = 170, the middle; range 0..127 gives 63.
      return valueToPosition((minValue + maxValue) / 2);
    }
    return Math.max(0, Math.min(trackLength, position));
  }

  void applyToView(int position) {
    params = (ViewGroup.MarginLayoutParams) getLayoutParams();
    params.rightMargin = position;
    setLayoutParams(params);
  }
}
