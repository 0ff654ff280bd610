/*
 * Runs the reconnect loop. Every 5 s, while the phone is neither connected nor connecting, it
 * looks for the configured network whose SSID matches the one in NetworkStatus and asks Wi-Fi to
 * connect to it. It then waits up to 3 s for CONNECTING and starts a scan if it is still not
 * connecting. The loop ends when connectThread is null or interrupted, and then clears that field.
 */
package com.velrario.android.control.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.velrario.android.control.network.state.WifiState;

import java.util.List;

final class WifiConnectLoop implements Runnable {

    final WifiManager wifiManager;

    WifiConnectLoop(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    @Override
    public void run() {
        // Checks the shared field, not the current thread, so setting connectThread to null from
        // the stopper ends the loop at its next pass.
        while (WifiAutoConnector.connectThread != null && !WifiAutoConnector.connectThread.isInterrupted()) {
            if (WifiAutoConnector.stateTracker.getConnectionState() != WifiState.CONNECTED &&
                    WifiAutoConnector.stateTracker.getConnectionState() != WifiState.CONNECTING) {
                List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
                if (networks != null) {
                    for (WifiConfiguration configuration : networks) {
                        // For a tracked SSID home, both the quoted form "home" and the bare form
                        // home match, since stored SSIDs may carry quotes.
                        if (configuration.SSID != null && (configuration.SSID.equals("\"" + WifiAutoConnector.stateTracker.getSsid() + "\"")
                                || configuration.SSID.equals(WifiAutoConnector.stateTracker.getSsid()))) {
                            if (WifiAutoConnector.stateTracker.getConnectionState() == WifiState.CONNECTING) {
                                break;
                            }
                            // Passing true asks Wi-Fi to connect to this network, which disables
                            // the other configured networks.
                            wifiManager.enableNetwork(configuration.networkId, true);
                            long start = SystemClock.uptimeMillis();
                            // wait up to 3 s for the connection attempt to start
                            do {
                                // Polls every 100 ms, so at most about 30 polls; after 3000 ms the
                                // wait ends whether or not CONNECTING was reached.
                                if ((SystemClock.uptimeMillis() - start) < 3000) {
                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        // Restores the interrupt flag, so the isInterrupted check
                                        // on connectThread ends the outer loop.
                                        Thread.currentThread().interrupt();
                                    }
                                } else {
                                    break;
                                }
                            } while (WifiAutoConnector.stateTracker.getConnectionState() != WifiState.CONNECTING);

                            break;
                        }
                    }
                }
                // A scan is started only if no attempt took hold, which also covers the case where
                // no configured network matched.
                if (WifiAutoConnector.stateTracker.getConnectionState() != WifiState.CONNECTING &&
                        WifiAutoConnector.stateTracker.getConnectionState() != WifiState.CONNECTED) {
                    wifiManager.startScan();
                }
            }
            try {
                // The 5 s pause runs on every pass, even when already connected, so the state is
                // rechecked at that rate.
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        WifiAutoConnector.connectThread = null;
    }
}
