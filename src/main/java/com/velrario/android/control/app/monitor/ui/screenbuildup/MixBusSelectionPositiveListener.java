/*
 * Positive-button listener for the mix bus selection dialog; a press reports the dialog hidden to
 * its MixBusSelectionDialog, which sends the false visibility flag to the host if one is set.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

import android.content.DialogInterface;

/**
 * Listener used when the positive button is pressed.
 */
class MixBusSelectionPositiveListener implements DialogInterface.OnClickListener {

    final MixBusSelectionDialog mixBusSelectionDialog;

    MixBusSelectionPositiveListener(MixBusSelectionDialog mixBusSelectionDialog) {
        super();
        this.mixBusSelectionDialog = mixBusSelectionDialog;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface di, int i) {
        mixBusSelectionDialog.notifyDialogHidden();
    }
}
