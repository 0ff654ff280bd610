/*
 * Cancel listener for the mix bus selection dialog that reports the dialog hidden to its
 * MixBusSelectionDialog, which forwards that to its host.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

import android.content.DialogInterface;

/**
 * Listener used when the dialog is cancelled.
 */
class MixBusSelectionCancelListener implements DialogInterface.OnCancelListener {

    final MixBusSelectionDialog mixBusSelectionDialog;

    MixBusSelectionCancelListener(MixBusSelectionDialog mixBusSelectionDialog) {
        this.mixBusSelectionDialog = mixBusSelectionDialog;
    }

    /** {@inheritDoc} */
    @Override
    public void onCancel(DialogInterface di) {
        // Leads to the false visibility flag being sent.
        mixBusSelectionDialog.notifyDialogHidden();
    }
}
