/*
 * Hands each scroll change of this ScrollView, after the base class has handled it, to the one
 * listener set, if there is one.
 */
package com.velrario.android.control.androidextended.views.system;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to its {@link ScrollListener}.
 */
public class ListeningScrollView extends ScrollView {

  private ScrollListener scrollViewListener = null;

  public ListeningScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScrollViewListener(ScrollListener scrollViewListener) {
    this.scrollViewListener = scrollViewListener;
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldx, int oldy) {
    super.onScrollChanged(x, y, oldx, oldy);
    if (scrollViewListener != null) {
      // The view itself is passed, so one listener can serve several scroll views.
      scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }
  }
}
