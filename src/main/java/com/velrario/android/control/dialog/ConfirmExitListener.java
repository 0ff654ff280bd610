/*
 * Negative-button handler for the dialog built by ConfirmDialogHandler; a click with any button
 * index ends the application through MainActivity.exitApplication.
 */
package com.velrario.android.control.dialog;

import android.content.DialogInterface;

import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;

class ConfirmExitListener implements DialogInterface.OnClickListener {
  
  final ConfirmDialogHandler owner;

  ConfirmExitListener( ConfirmDialogHandler owner ) {
    super();
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int which) {
    MainActivity.exitApplication();
   }
  
}
