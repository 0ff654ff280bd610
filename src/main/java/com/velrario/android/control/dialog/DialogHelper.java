/*
 * Entry points that queue the confirm dialog or the demo-mode dialog onto the activity's ui thread
 * through UiThreadExecutor, passing -1 as code and no arguments. The static field current holds
 * the last confirm dialog so that dismiss can cancel it.
 */
package com.velrario.android.control.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogHelper {

  static AlertDialog current = null;

  public static void showDemoModeError(Activity activity) {
    new UiThreadExecutor().execute( new DemoModeErrorHandler(activity), 
        activity, null, null, -1 );
  }
  
  public static void showConfirmDialog(Activity activity) {
    // Without this check, a null activity would make UiThreadExecutor throw
    // IllegalArgumentException, because no handler is passed.
    if (activity != null ) {
      new UiThreadExecutor().execute( new ConfirmDialogHandler(activity), 
        activity, null, null, -1 );
    }
  }
  
  public static void dismiss() {
    if (current != null) {
      current.cancel();
      // Clearing the field after cancelling makes a second call do nothing.
      current = null;
    }
  }
  
  /**
   * Clears the reference to the current dialog without cancelling it.
   */
  public static void clearCurrent() {
    current = null;
  }

 
}
