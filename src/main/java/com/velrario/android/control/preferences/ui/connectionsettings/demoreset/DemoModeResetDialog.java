/*
 * Shows a three-button alert dialog that asks how to reset demo mode, and offers a static helper
 * that writes the demo mode flag of the shared NetworkStatus to private shared preferences. The
 * positive and neutral listeners each refresh that status and then call persistDemoMode with the
 * context given to execute, while the negative listener does nothing.
 */
package com.velrario.android.control.preferences.ui.connectionsettings.demoreset;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.dialog.DialogAction;
import com.velrario.android.control.network.state.NetworkStatus;

/**
 * Dialog asking how to reset the demo mode.
 */
public class DemoModeResetDialog implements DialogAction {

  /**
   * Fetched once at class initialisation; the listeners read this same static field through their
   * owner reference.
   */
  static final NetworkStatus networkStatus = NetworkStatus.getInstance();
  @Override
  public void execute(Context context, int type, Object... arguments) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    Resources resources = context.getResources();
    builder.setIcon(R.drawable.od_jd_dia_question);
    builder.setTitle(resources.getString(R.string.preference_demo_mode_reset_dialog_title));
    builder.setMessage(resources.getString(R.string.preference_demo_mode_reset_dialog_message));
    builder.setPositiveButton(resources.getString(R.string.preference_demo_mode_reset_dialog_positive_button_label), new ResetAllClickListener(this, context));
    builder.setNeutralButton(resources.getString(R.string.preference_demo_mode_reset_dialog_neutral_button_label), new ResetPartialClickListener(this, context));
    builder.setNegativeButton(resources.getString(R.string.preference_demo_mode_reset_dialog_negative_button_label), new CancelClickListener(this));
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
    RuntimeConfiguration.applyCompatibilitySize(alertDialog);
  }

  /** Stores the current demo mode flag in the global preferences. */
  public static void persistDemoMode(Context context){
    SharedPreferences.Editor editor = context.getSharedPreferences("mgeu_android_control_app_phone_xair_global_preferences", Context.MODE_PRIVATE).edit();
    editor.putBoolean("demo_mode", networkStatus.isDemoMode());
    // commit() writes synchronously and returns whether it succeeded, but that result is ignored
    // here.
    editor.commit();
  }
}
