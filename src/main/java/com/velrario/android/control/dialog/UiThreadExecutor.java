package com.velrario.android.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class UiThreadExecutor {

 /**
  * Execute the passed action. When an activity is given, it is run by using
  * {@link Activity#runOnUiThread(Runnable)}. Otherwise it is posted to the passed
  * handler and runs in that handler's thread; in case that is a non-ui thread, the
  * implementation must do any necessary ui synchronization itself.
  * @param action action to execute
  * @param activity optional activity, or null if {@link Handler} supplied
  * @param handler run this implementation in context of passed handler
  * @param context context passed to the action when run by the handler
  * @param code optional code for action implementation
  * @param args optional arguments for action implementation
  */
 public synchronized void execute(DialogAction action, Activity activity,
   Handler handler, Context context, int code, Object ... args) {
  // An activity takes precedence. When both are given, the handler and context arguments are
  // ignored.
  if (activity == null) {
   if (handler == null) {
    // Passing neither an activity nor a handler is a caller error.
    throw new IllegalArgumentException(
      "There must be either an activity or a handler given, " + 
      "in order to execute the given implementaion from within the ui thread");
   } else {
    handler.post(new HandlerTask(this, action, context, code, args));
   }
  } else {
   // runOnUiThread runs the action at once when called on the UI thread and queues it otherwise.
   // Synchronized covers only this scheduling, not the action's run.
   activity.runOnUiThread(new UiThreadTask(this, action, activity, code, args));
  }
 }
 
}
