/*
 * Dialog action that passes the current connection state to the controller's listener: whether
 * demo mode is on, and whether demo mode was not requested by the user. Nothing happens while no
 * listener has been set.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;

import com.velrario.android.control.dialog.DialogAction;

class ConnectionRefreshCallback implements DialogAction {
    final ConnectionSettingsController controller;

    ConnectionRefreshCallback(ConnectionSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void execute(Context context, int result, Object... data) {
        if (controller.listener != null) {
            controller.listener.onConnectionChanged(controller.networkStatus.isDemoMode(), !controller.networkStatus.isDemoRequested());
        }
    }
}
