/*
 * Cancel listener for the pan slider dialog; it calls PanSliderDialog.onPanDismissed, which has an
 * empty body, so cancelling triggers no further work.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

import android.content.DialogInterface;

/**
 * Listener used when the dialog is cancelled.
 */
class PanSliderCancelListener implements DialogInterface.OnCancelListener {

    final PanSliderDialog panSliderDialog;

    PanSliderCancelListener(PanSliderDialog panSliderDialog) {
        this.panSliderDialog = panSliderDialog;
    }

    /** {@inheritDoc} */
    @Override
    public void onCancel(DialogInterface dialog) {
        panSliderDialog.onPanDismissed();
    }
}
