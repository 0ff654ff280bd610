/*
 * Re-enables every configured network and then stops the shared connect thread of
 * WifiAutoConnector. It interrupts that thread and polls every 500 ms until the thread ends or
 * about 3 s pass. It runs on its own thread, started by WifiAutoConnector.stopConnectThread, so
 * the caller does not wait.
 */
package com.velrario.android.control.wifi;

import android.net.wifi.WifiManager;
import android.os.SystemClock;

final class ConnectThreadStopper implements Runnable {

    @Override
    public void run() {
        WifiManager wifiManager = WifiStateManager.getWifiManager();
        // Without a Wi-Fi manager nothing is done, and connectThread is left as it is.
        if (wifiManager != null) {
            WifiAutoConnector.enableAllNetworks(wifiManager);

            if (WifiAutoConnector.connectThread != null) {
                if (WifiAutoConnector.connectThread.isAlive()) {
                    WifiAutoConnector.connectThread.interrupt();
                }

                long started = SystemClock.uptimeMillis();

                // give the connect thread up to 3 s to finish
                while (WifiAutoConnector.connectThread != null && WifiAutoConnector.connectThread.isAlive() && SystemClock.uptimeMillis() - started < 3000) {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        // An interrupt of this stopper thread is passed on to the connect thread,
                        // and the wait goes on until the time runs out.
                        if (WifiAutoConnector.connectThread != null) {
                            WifiAutoConnector.connectThread.interrupt();
                        }
                    }
                }

                // Cleared even if the thread still runs after the wait; WifiConnectLoop checks
                // this field on each pass and ends once it reads null.
                WifiAutoConnector.connectThread = null;
            }
        }
    }
}
