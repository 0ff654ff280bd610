/*
 * Builds and shows an error dialog on whatever thread calls execute. Its positive button restarts
 * the activity through RestartClickListener, and its negative button exits the application through
 * ConfirmExitListener. The created dialog is stored in DialogHelper.current so that
 * DialogHelper.dismiss can cancel it later. Any failure while building or showing the dialog is
 * swallowed, so no dialog appears.
 */
package com.velrario.android.control.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

import com.velrario.android.control.app.mairq.R;

/**
 * Executes this class in ui thread to wait for dialog ok
 * for restarting the activity, or ok for shutting down the app.
 */
final class ConfirmDialogHandler implements DialogAction {

  /**
   * The activity that supplies resources and the dialog builder; RestartClickListener also
   * finishes and relaunches it through this handler.
   */
  final Activity activity;
	
  ConfirmDialogHandler(Activity activity) {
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
        res.getString(R.string.preference_ip_address_console_errordialog_confirm_message));
    builder.setPositiveButton(
        res.getString(R.string.preference_ip_address_console_errordialog_confirm_button_positive), 
        new RestartClickListener(this));
    builder.setNegativeButton(
        res.getString(R.string.preference_ip_address_console_errordialog_button_negative),
        new ConfirmExitListener(this));
    // Storing the dialog before showing it lets DialogHelper.dismiss or clearCurrent reach this
    // exact dialog.
    DialogHelper.current = builder.create();
    DialogHelper.current.show();
	 } catch (Throwable t) {
	  // ignored
	 }
	 
  }
}
