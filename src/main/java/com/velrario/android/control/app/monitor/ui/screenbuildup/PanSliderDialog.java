package com.velrario.android.control.app.monitor.ui.screenbuildup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.androidextended.views.paramcontroller.PanViewScale;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.console.parameter.ChannelLabel;
import com.velrario.android.control.dialog.DialogAction;

/**
 * One pan dialog per host; the pan key, title and scale are static, so every instance shares them.
 */
public class PanSliderDialog implements DialogAction {

    private AlertDialog dialog = null;
    private ActivityHost controller;
    private static String panKey;
    private static String title;
    private static PanViewScale panViewScale;

    @Override
    public void execute(Context context, int id, Object... params) {

        // Reset if controller doesn't match the current one.
        if (!((ActivityHost) context).equals(controller)) {
            controller  = (ActivityHost) context;
            dialog      = null;
        }

        Resources resources = context.getResources();

        // Taken on every call that passes a PanViewScale at index 3; a PRELOAD_ONLY call keeps the
        // last one.
        if (params != null && params.length > 3)
            panViewScale = (PanViewScale) params[3];

        /* Create the dialog in a lazy fashion. */
        if (dialog == null) {

            // Use a custom layout if provided. Otherwise use the default factory method.
            if (params != null && params.length > 3 && params[0] instanceof View && params[2] instanceof String) {
                panKey = (String) params[2];
                buildDialog(resources, context, (View) params[0], (int) params[1], panKey);
            } else {
                buildDialog(resources, context, null, 0, panKey);
            }

        } else {
            // Reusing the dialog refreshes the title, and the key and layout when a new channel's
            // are given; params[1] must be a valid ChannelLabel ordinal.
            if (params != null && params.length > 3 && params[0] instanceof View && params[2] instanceof String) {
                panKey = (String) params[2];
                dialog.setView((View) params[0]);
            }
            title = String.format(context.getString(R.string.pan_dialog_title), ChannelLabel.values()[(int) params[1]].toString());
            dialog.setTitle(title);
        }

        // Shown unless PRELOAD_ONLY is the only argument or the second of exactly two.
        if (params == null || !(params.length == 1 && params[0] == PanSliderMode.PRELOAD_ONLY
                || params.length == 2 && params[1] == PanSliderMode.PRELOAD_ONLY)) {

            this.dialog.show();

            WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
            layout.copyFrom(this.dialog.getWindow().getAttributes());

            if (RuntimeConfiguration.isCompatibilityApplied()) {
                layout.width = RuntimeConfiguration.getCurrentWidthPx();

                if (!RuntimeConfiguration.isPortrait()) {
                    // The compound division keeps the int type, e.g. 1920 px becomes 1280.
                    layout.width /= 1.5;
                }

                layout.height = RuntimeConfiguration.getCurrentHeightPx();
                this.dialog.getWindow().setAttributes(layout);
            } else if (RuntimeConfiguration.isPortrait()) {
                this.dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                // Landscape width equals the screen height, e.g. 1920 by 1080 gives a dialog 1080
                // px wide.
                this.dialog.getWindow().setLayout(RuntimeConfiguration.getCurrentHeightPx(), WindowManager.LayoutParams.WRAP_CONTENT);
            }

            this.dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /** Creates the dialog settings, widgets, etc. */
    private void buildDialog(Resources resources, Context context, View layout, int index, String key) {

        // Create the dialog builder.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // Set the dialog title and layout.
        title = String.format(context.getString(R.string.pan_dialog_title), ChannelLabel.values()[index].toString());
        dialogBuilder.setTitle(title);

        if (layout == null) {
            dialogBuilder.setView(((Activity) context).getLayoutInflater().inflate(R.layout.panslider_pan_slider_section, null, false));
        } else {
            dialogBuilder.setView(layout);
        }

        // Create the dialog.
        dialogBuilder.setPositiveButton(resources.getString(R.string.dialog_mixbus_selection_positive_button_lable),
                new PanSliderPositiveListener(this));
        dialogBuilder.setOnCancelListener(new PanSliderCancelListener(this));
        this.dialog = dialogBuilder.create();

        this.dialog.setCanceledOnTouchOutside(true);
    }

    /** Called when the dialog is closed; nothing to do. */
    final void onPanDismissed() {
    }

    /** Closes the dialog. */
    public void close() {
        if (controller instanceof ActivityHost) {
            // The button, cancel and close() all end in onPanDismissed, which has an empty body.
            onPanDismissed();
        }
        controller = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static String getPanKey() {
        return panKey;
    }

    public static PanViewScale getPanViewScale() {
        return panViewScale;
    }



}
