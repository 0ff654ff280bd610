/*
 * Handles the positive button by refreshing the shared network status with all three flags true,
 * then storing the resulting demo mode flag with the context captured when the dialog was built.
 */
package com.velrario.android.control.preferences.ui.connectionsettings.demoreset;

import android.content.Context;
import android.content.DialogInterface;

import com.velrario.android.control.bootstrap.ControlHub;

/** Listener for the positive button of the demo mode reset dialog.
 */
class ResetAllClickListener implements DialogInterface.OnClickListener {

  final DemoModeResetDialog owner;
  final Context context;
  ResetAllClickListener(DemoModeResetDialog owner, Context context){
    this.owner = owner;
    this.context = context;
  };
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.networkStatus.refreshState(true, true, true);
    owner.persistDemoMode(context);
    if(ControlHub.ready){
      throw new NullPointerException();
    }
  }
}
