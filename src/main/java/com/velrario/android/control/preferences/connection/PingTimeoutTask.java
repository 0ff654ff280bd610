/*
 * Runs on DevicePinger's timeout thread and reports a failed ping if no answer has stopped the
 * listener after two seconds.
 */
package com.velrario.android.control.preferences.connection;

import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.wifi.WifiStateManager;
import com.velrario.android.control.network.ConnectionManager;

import java.net.InetAddress;

class PingTimeoutTask implements Runnable {

    final DevicePinger pinger;

    final InetAddress deviceAddress;

    PingTimeoutTask(DevicePinger pinger, final InetAddress deviceAddress) {
        this.pinger = pinger;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public void run() {
        // An interrupt only ends the wait early; the check below still runs.
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
        }
        // A null or stopped socket means the response handler or a new ping already ended the
        // exchange; otherwise the checker gets an answer with no details, TIMEOUT_ON_PING is
        // dispatched and the shared ports are closed.
        if (pinger.pingSocket != null && pinger.pingSocket.isListening()) {
            pinger.checker.onPingResponse(ConnectionManager.getSharedAddress(),
                    null, null, null, null);
            WifiStateManager.dispatchEvent(ConnectionEvent.TIMEOUT_ON_PING);
            pinger.pingSocket.stopListening();
            ConnectionManager.getInstance().closeShared();
            pinger.pingSocket = null;
        }
    }


}
