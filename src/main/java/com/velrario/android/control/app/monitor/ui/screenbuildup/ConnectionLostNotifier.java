package com.velrario.android.control.app.monitor.ui.screenbuildup;

import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.notification.type.NotificationType;

/**
 * Checks the connection after a delay and updates the lost wifi connection notification.
 */
class ConnectionLostNotifier implements Runnable {

    final MainActivity activity;

    ConnectionLostNotifier(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {

        // Wait before checking the connection state.
        try {
            // Blocks the running thread for two seconds; an interrupt only shortens the wait and
            // the check still runs.
            Thread.sleep(2000);
        } catch (InterruptedException ie) {
            // Ignored.
        }

        // Is the device connected?
        boolean deviceConnected = (activity.networkStatus.getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED);
        if (deviceConnected) { // Connected, dismiss the lost wifi connection notifications.
            // Dismisses every notification in the group, not only this one type.
            activity.notificationCenter.cancelById(NotificationType.WIFI_CONNECTION_BECAME_LOST.getGroup());
        } else {
            activity.notificationCenter.show(NotificationType.WIFI_CONNECTION_BECAME_LOST);
        }
    }

}
