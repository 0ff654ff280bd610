package com.velrario.android.control.dialog;

import android.content.Context;

/**
 * Run through UiThreadExecutor, which passes either the activity or the handler's context as the
 * context argument.
 */
public interface DialogAction {

  /**
   * Run implementation code defined in implementation of {@link DialogAction}
   * in activity, or in identified thread for defined handler.
   * @param context activity context
   * @param code custom code user defined
   * @param args additional arguments user defined
   */
  public void execute(Context context, int code, Object... args);
  
}
