/*
 * Negative-button handler for the dialog built by DemoModeErrorHandler; any click ends the
 * application through MainActivity.exitApplication, whatever the button index.
 */
package com.velrario.android.control.dialog;

import android.content.DialogInterface;

import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;

class DemoModeExitListener implements DialogInterface.OnClickListener {

 final DemoModeErrorHandler owner;

 DemoModeExitListener( DemoModeErrorHandler owner ) {
  super();
  this.owner = owner;
 }

 public void onClick(DialogInterface dialog, int which) {
  MainActivity.exitApplication();
 }
 
}
