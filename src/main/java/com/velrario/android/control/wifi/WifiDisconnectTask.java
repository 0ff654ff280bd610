/*
 * Drops the current Wi-Fi connection and then starts the connect loop, unless one is already
 * alive, so the phone can move to the locked network.
 */
package com.velrario.android.control.wifi;

import android.net.wifi.WifiManager;

final class WifiDisconnectTask implements Runnable {

    final WifiManager wifiManager;

    WifiDisconnectTask(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    @Override
    public void run() {
        wifiManager.disconnect();
        if (WifiAutoConnector.connectThread == null || !WifiAutoConnector.connectThread.isAlive()) {
            WifiAutoConnector.startConnectThread(wifiManager);
        }
    }
}
