/*
 * Positive-button listener for the pan slider dialog; a press calls
 * PanSliderDialog.onPanDismissed, whose body is empty, so the dialog just closes as an alert
 * dialog button does by default.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

import android.content.DialogInterface;

/**
 * Listener used when the positive button is pressed.
 */
class PanSliderPositiveListener implements DialogInterface.OnClickListener {

    final PanSliderDialog panSliderDialog;

    PanSliderPositiveListener(PanSliderDialog panSliderDialog) {
        super();
        this.panSliderDialog = panSliderDialog;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        panSliderDialog.onPanDismissed();
    }
}
