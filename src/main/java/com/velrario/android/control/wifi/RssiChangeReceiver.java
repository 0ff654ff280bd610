/*
 * Reacts to signal-strength broadcasts by passing the current connection info to NetworkStatus. On
 * an unexpected network change, it re-runs the lock check of WifiAutoConnector and uses the event
 * for the network state instead. The resulting event, followed by a device-connection event
 * derived from it, goes to every registered listener.
 */
package com.velrario.android.control.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.connection.ConnectionStatus;

class RssiChangeReceiver extends BroadcastReceiver {

    final WifiStateManager stateManager;

    RssiChangeReceiver(WifiStateManager stateManager) {
        this.stateManager = stateManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.wifi.RSSI_CHANGED".equals(intent.getAction())) {
            NetworkInfo networkInfo = stateManager.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            ConnectionEvent event = ConnectionEvent.NO_CHANGE;
            if (networkInfo != null) {
                event = WifiStateManager.stateMapper.onWifiInfoChanged(WifiStateManager.wifiManager.getConnectionInfo());
                // A different network may mean the locked network was lost, so checkConnection can
                // start a reconnect before the network state is mapped.
                if (event == ConnectionEvent.UNEXPECTED_NETWORK_CHANGE) {
                    WifiAutoConnector.checkConnection();
                    event = WifiStateManager.stateMapper.onNetworkStateChanged(networkInfo.getState());
                }
            } else {
                // With no Wi-Fi network info, NetworkStatus is told there is no connection info.
                event = WifiStateManager.stateMapper.onWifiInfoChanged(null);
            }
            WifiStateManager.notifyListeners(event);
            // Sends something only after a real change: resolveState returns NO_CHANGE unchanged,
            // and notifyListeners drops NO_CHANGE.
            WifiStateManager.notifyListeners(WifiStateManager.resolveState(event, ConnectionStatus.CONNECTED));
        }
    }
}
