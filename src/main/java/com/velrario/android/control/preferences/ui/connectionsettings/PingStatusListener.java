/*
 * Dialog action that updates the console IP preference from one connection event. While the
 * preference's dialog is showing, it also refreshes the dialog and can start the pinger's delay
 * thread with the given ping listener.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;

import com.velrario.android.control.dialog.DialogAction;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.preferences.connection.PingListener;

class PingStatusListener implements DialogAction {
    final ConsoleIpEditTextPreference preference;
    final ConnectionEvent status;
    final PingListener pingListener;

    PingStatusListener(ConsoleIpEditTextPreference preference, ConnectionEvent status, PingListener pingListener) {
        this.preference = preference;
        this.status = status;
        this.pingListener = pingListener;
    }

    @Override
    public void execute(Context context, int result, Object... data) {
        preference.updateFromEvent(status);
        if (preference.getDialog() != null && preference.getDialog().isShowing()) {
            preference.refreshDialog(status);
            // The condition is true for every event except DEVICE_RESPONSE_TO_PING. A
            // TIMEOUT_ON_PING event matches the first clause, and any other event matches the
            // second.
            boolean isFinal = status == ConnectionEvent.TIMEOUT_ON_PING || (status != ConnectionEvent.TIMEOUT_ON_PING && status != ConnectionEvent.DEVICE_RESPONSE_TO_PING);
            if (isFinal) {
                preference.pinger.startDelayThread(pingListener);
            }
        }
    }
}
