/*
 * Positive-button handler for the dialog built by DemoModeErrorHandler; of that dialog's two
 * buttons, it is the only one that does not exit the application.
 */
package com.velrario.android.control.dialog;

import android.content.DialogInterface;

import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.wifi.WifiStateManager;

class DemoModeOkListener implements DialogInterface.OnClickListener {
 final DemoModeErrorHandler owner;

 DemoModeOkListener( DemoModeErrorHandler owner ) {
  super();
  this.owner = owner;
 }

 public void onClick(DialogInterface dialog, int which) {
  // Enables demo mode and hands the returned event to WifiStateManager.dispatchEvent.
  WifiStateManager.dispatchEvent(
    NetworkStatus.getInstance().enableDemoMode());
 }
}
