/*
 * Builds the mix bus selection alert dialog lazily, shows it sized to the screen and reports its
 * visibility to the ActivityHost. A new host discards the old dialog, which is then rebuilt from a
 * passed View or from the default layout. Its positive and cancel listeners call
 * notifyDialogHidden, and close dismisses the dialog and forgets the host.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.dialog.DialogAction;
import com.velrario.android.control.subscription.controller.DialogVisibilityFlag;

public class MixBusSelectionDialog implements DialogAction {

    /**
     * Null until the first execute for the current host, and null again after close or a host
     * change.
     */
    private AlertDialog dialog = null;

    private ActivityHost controller;

    @Override
    public void execute(Context context, int id, Object... params) {

        // Reset if controller doesn't match the current one.
        if (!((ActivityHost) context).equals(controller)) {
            // context must be an ActivityHost, or the cast throws; a null controller on the first
            // call always counts as a mismatch.
            controller  = (ActivityHost) context;
            // The old dialog was built with the old context, so it is dropped here to be rebuilt
            // below.
            dialog      = null;
        }

        Resources resources = context.getResources();

        /* Create the dialog in a lazy fashion. */
        if (dialog == null) {

            // Use a custom layout if provided. Otherwise use the default factory method.
            if (params != null && params.length > 0 && params[0] instanceof View) {
                buildDialog(resources, context, (View) params[0]);
            } else {
                buildDialog(resources, context, null);
            }
        }

        // Shows the dialog unless params is exactly one PRELOAD_ONLY or has PRELOAD_ONLY as the
        // second of two entries; for example, execute(ctx, id, view, PRELOAD_ONLY) builds with the
        // view but stays hidden, while null or empty params show it.
        if (params == null || !(params.length == 1 && params[0] == MixBusSelectionMode.PRELOAD_ONLY
                || params.length == 2 && params[1] == MixBusSelectionMode.PRELOAD_ONLY)) {


            controller.handleMessage(DialogVisibilityFlag.MixBusSelectionDialogIsVisible, Boolean.valueOf(true));
            this.dialog.show();

            WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
            layout.copyFrom(this.dialog.getWindow().getAttributes());

            // With compatibility applied, the width is a fraction of the screen: 1200 px becomes
            // 400 in landscape and 600 in portrait, and the height takes the full screen height.
            if (RuntimeConfiguration.isCompatibilityApplied()) {
                layout.width = RuntimeConfiguration.getCurrentWidthPx();

                if (!RuntimeConfiguration.isPortrait()) {
                    layout.width /= 3;
                } else {
                    layout.width /= 2;
                }

                layout.height = RuntimeConfiguration.getCurrentHeightPx();
                this.dialog.getWindow().setAttributes(layout);
            } else if (RuntimeConfiguration.isPortrait()) {
                // In portrait without compatibility, a 900 px wide screen gives 600, with the
                // double truncated to int.
                this.dialog.getWindow().setLayout((int) (RuntimeConfiguration.getCurrentWidthPx() / 1.5), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                this.dialog.getWindow().setLayout(RuntimeConfiguration.getCurrentWidthPx() / 2, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            this.dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /** Creates the dialog settings, widgets, etc. */
    private void buildDialog(Resources resources, Context context, View layout) {

        // Create the dialog builder.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // Set the dialog title and layout.
        dialogBuilder.setTitle(resources.getString(R.string.dialog_mixbus_selection_title));
        if (layout == null) {
            dialogBuilder.setView(((Activity) context).getLayoutInflater().inflate(R.layout.top_level_mixbus_selection, null, false));
        } else {
            dialogBuilder.setView(layout);
        }

        // Create the dialog.
        dialogBuilder.setPositiveButton(resources.getString(R.string.dialog_mixbus_selection_positive_button_lable),
                new MixBusSelectionPositiveListener(this));
        dialogBuilder.setOnCancelListener(new MixBusSelectionCancelListener(this));
        this.dialog = dialogBuilder.create();

        this.dialog.setCanceledOnTouchOutside(true);
    }

    /** Reports that the dialog is no longer visible. */
    final void notifyDialogHidden() {
        if (controller != null) {
            controller.handleMessage(DialogVisibilityFlag.MixBusSelectionDialogIsVisible, Boolean.valueOf(false));
        }
    }

    /** Closes the dialog. */
    public void close() {
        if (controller instanceof ActivityHost) {
            notifyDialogHidden();
        }
        // Clearing the host makes the next execute treat any context as new and rebuild the
        // dialog.
        controller = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
