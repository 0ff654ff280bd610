package com.velrario.android.control.androidextended.views.system;

/**
 * This interface should be implemented by Objects that want to
 * be informed about scrolling events.
 */
public interface ScrollListener {
  /**
   * This method should be implemented by Objects in order to be
   * informed about scrolling events.
   * 
   * @param view the View that was scrolled
   */
  void onScrollChanged(ListeningScrollView view, int x, int y, int oldx, int oldy );
}
