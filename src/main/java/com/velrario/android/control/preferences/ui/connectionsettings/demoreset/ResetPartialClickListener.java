/*
 * Handles the neutral button like the positive one, except that the third refreshState argument is
 * false; persisting comes afterwards so the stored flag matches the refreshed status.
 */
package com.velrario.android.control.preferences.ui.connectionsettings.demoreset;

import android.content.Context;
import android.content.DialogInterface;

/** Listener for the neutral button of the demo mode reset dialog.
 */
class ResetPartialClickListener implements DialogInterface.OnClickListener {

  final DemoModeResetDialog owner;
  final Context context;
  ResetPartialClickListener(DemoModeResetDialog owner, Context context){
    this.owner = owner;
    this.context = context;
  };
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.networkStatus.refreshState(true, true, false);
    owner.persistDemoMode(context);
  }
}
