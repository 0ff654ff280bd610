package com.velrario.android.control.preferences.ui.connectionsettings.demoreset;

import android.content.DialogInterface;

/** Listener for the negative button of the demo mode reset dialog; does nothing.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

  final DemoModeResetDialog owner;

  CancelClickListener(DemoModeResetDialog owner){
    this.owner = owner;
  };
  /**
   * AlertDialog dismisses itself after any button click, so nothing needs doing here.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    return;
  }
}
