/*
 * Handles Wi-Fi network state broadcasts. It runs the lock check of WifiAutoConnector and turns
 * the current network state into an event through NetworkStatus. That event, and the
 * device-connection event derived from it, go to all listeners.
 */
package com.velrario.android.control.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.connection.ConnectionStatus;

class StateChangeReceiver extends BroadcastReceiver {

    final WifiStateManager stateManager;

    StateChangeReceiver(WifiStateManager stateManager) {
        this.stateManager = stateManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
            NetworkInfo networkInfo = stateManager.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            ConnectionEvent event = ConnectionEvent.NO_CHANGE;
            if (networkInfo != null) {
                WifiAutoConnector.checkConnection();
                event = WifiStateManager.stateMapper.onNetworkStateChanged(networkInfo.getState());
                // The connection info is fed to NetworkStatus to keep its record current, but its
                // event is dropped; the network-state event is the one sent.
                WifiStateManager.stateMapper.onWifiInfoChanged(WifiStateManager.wifiManager.getConnectionInfo());
            } else {
                // With no Wi-Fi network info, the network is treated as disconnected.
                event = WifiStateManager.stateMapper.onNetworkStateChanged(NetworkInfo.State.DISCONNECTED);
            }
            WifiStateManager.notifyListeners(event);
            WifiStateManager.notifyListeners(WifiStateManager.resolveState(event, ConnectionStatus.CONNECTED));
        }
    }
}
