/*
 * Runnable that UiThreadExecutor hands to Activity.runOnUiThread. Its run method passes the
 * activity itself as the context to execute, so execute runs on the ui thread: at once if the
 * caller is already there, otherwise once the task is queued.
 */
package com.velrario.android.control.dialog;

import android.app.Activity;

/**
 * Execution helper class runs it components in ui-thread context.
 */
class UiThreadTask implements Runnable {

  final UiThreadExecutor outer;
  final DialogAction action;
  final Activity activity;
  final int code;
  final Object[] args;
  
  UiThreadTask(final UiThreadExecutor outer, final DialogAction action,
    final Activity activity, final int code, final Object[] args) {
   super();
   this.outer = outer;
   this.action = action;
   this.activity = activity;
   this.code = code;
   this.args = args;
  }

  @Override
  public void run() {
   action.execute(activity, code, args);
  }
  
 }
