/*
 * Runnable that UiThreadExecutor posts to a Handler. It holds a DialogAction with its context,
 * code and arguments, and run calls execute with exactly those stored values on the handler's
 * thread.
 */
package com.velrario.android.control.dialog;

import android.content.Context;

/**
 * Execution helper class runs it components in handler context.
 */
class HandlerTask implements Runnable {

  final UiThreadExecutor outer;
  final DialogAction action;
  final Context context;
  final int code;
  final Object[] args;
  
  HandlerTask(UiThreadExecutor outer, DialogAction action,
    Context context, int code, Object[] args)
  {
   super();
   this.outer = outer;
   this.action = action;
   this.context = context;
   this.code = code;
   this.args = args;
  }

  @Override
  public void run() {
   action.execute(context, code, args);
  }
  
 }
