/*
 * Positive-button handler for the dialog built by ConfirmDialogHandler, which replaces the owning
 * activity with a fresh launch of itself.
 */
package com.velrario.android.control.dialog;

import android.content.DialogInterface;
import android.content.Intent;

class RestartClickListener implements DialogInterface.OnClickListener {

  final ConfirmDialogHandler owner;

  RestartClickListener(ConfirmDialogHandler owner) {
    super();
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int which) {
    // restart the activity with its own intent
    Intent intent = owner.activity.getIntent();
    // The intent is read before finish; finish only marks the activity for closing, so
    // startActivity can still be called on it afterwards.
    owner.activity.finish();
    owner.activity.startActivity(intent);
  }

}
