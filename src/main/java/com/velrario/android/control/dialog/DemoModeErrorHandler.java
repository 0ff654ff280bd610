/*
 * Shows an error dialog that offers demo mode. Its positive button goes to DemoModeOkListener and
 * its negative button goes to DemoModeExitListener, which exits the application. This dialog is
 * not stored in DialogHelper.current, so DialogHelper.dismiss cannot cancel it.
 */
package com.velrario.android.control.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;

/**
 * Executes this class in ui thread to wait for dialog ok
 * for activating demo mode, or ok for shutting down the app.
 */
final class DemoModeErrorHandler implements DialogAction {

  final Activity activity;
  
  DemoModeErrorHandler( Activity activity ) {
   super();
   this.activity = activity;
  }

  @Override
  public void execute(Context context, int code, Object... args) {
   try {
    Resources res = activity.getResources();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setIcon(R.drawable.od_jd_dia_error);
    builder.setTitle(
        res.getString(R.string.preference_ip_address_console_errordialog_title));
    builder.setMessage(
        res.getString(R.string.preference_ip_address_console_errordialog_demo_mode_message));
    builder.setPositiveButton(
        res.getString(R.string.preference_ip_address_console_errordialog_demo_mode_button_positive), 
        new DemoModeOkListener(this));
    builder.setNegativeButton(
        res.getString(R.string.preference_ip_address_console_errordialog_button_negative),
        new DemoModeExitListener(this));
    builder.create().show();
   } catch (Throwable t) {
    // If building or showing the dialog fails, the application exits instead of staying open with
    // no way to make the choice.
    MainActivity.exitApplication();
   }
	 
	}
 
}
