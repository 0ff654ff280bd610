/*
 * Keeps the phone on the network named in NetworkStatus while its Wi-Fi lock setting is on.
 * checkConnection compares that SSID with the current one. On a mismatch, a background task
 * disconnects and starts the connect loop. Once connected on the right network, a stopper ends the
 * loop. With the lock off or no SSID set, every configured network is enabled again.
 */
package com.velrario.android.control.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.network.state.WifiState;

import java.util.List;

public class WifiAutoConnector {

    /**
     * The running WifiConnectLoop thread, or null; the stopper and the loop's own exit set it back
     * to null.
     */
    static Thread connectThread;
    /**
     * The same NetworkStatus instance that WifiStateManager feeds, so the state read here follows
     * the broadcasts.
     */
    static NetworkStatus stateTracker = NetworkStatus.getInstance();

    public static void checkConnection() {
        WifiManager wifiManager = WifiStateManager.getWifiManager();

        if (wifiManager != null) {
            if (stateTracker.isWifiLockEnabled() && stateTracker.getSsid() != null) {
                // A missing connection info or SSID returns early, so no reconnect starts while
                // the current network is unknown.
                if (wifiManager.getConnectionInfo() == null || wifiManager.getConnectionInfo().getSSID() == null) {
                    return;
                }

                if (!stateTracker.getSsid().equals(NetworkStatus.trimQuotes(wifiManager.getConnectionInfo().getSSID()))) {
                    disconnectAndReconnect(wifiManager);
                } else if (stateTracker.getConnectionState() == WifiState.CONNECTED) {
                    stopConnectThread();
                }
            } else {
                enableAllNetworks(wifiManager);
            }
        }
    }

    private static void disconnectAndReconnect(WifiManager wifiManager) {
        new Thread(new WifiDisconnectTask(wifiManager)).start();
    }

    public static void stopConnectThread() {
        new Thread(new ConnectThreadStopper()).start();
    }

    static void enableAllNetworks(WifiManager wifiManager) {
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks != null) {
            for (WifiConfiguration configuration : networks) {
                // Passing false enables each network without disabling the others or forcing a
                // connection.
                wifiManager.enableNetwork(configuration.networkId, false);
            }
        }
    }

    static void startConnectThread(WifiManager wifiManager) {
        connectThread = new Thread(new WifiConnectLoop(wifiManager));
        connectThread.start();
    }
}
