/*
 * Handles Wi-Fi on and off broadcasts. It runs the lock check of WifiAutoConnector and maps the
 * Wi-Fi state code through NetworkStatus. It then sends that event, and the device-connection
 * event derived from it, to all listeners.
 */
package com.velrario.android.control.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.connection.ConnectionStatus;

class WifiStateReceiver extends BroadcastReceiver {

    final WifiStateManager stateManager;

    WifiStateReceiver(WifiStateManager stateManager) {
        this.stateManager = stateManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
            // connectivityManager comes from the instance that registered this receiver; receivers
            // exist only when both services were present at registration.
            NetworkInfo networkInfo = stateManager.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            ConnectionEvent event = ConnectionEvent.NO_CHANGE;
            if (networkInfo != null) {
                WifiAutoConnector.checkConnection();
                // The state code is read from the Wi-Fi manager at the time the broadcast is
                // handled, not taken from the intent extras.
                event = WifiStateManager.stateMapper.onWifiStateCode(WifiStateManager.wifiManager.getWifiState());
            } else {
                // Without Wi-Fi network info the network counts as disconnected, so listeners get
                // the disconnect event rather than a state-code event.
                event = WifiStateManager.stateMapper.onNetworkStateChanged(NetworkInfo.State.DISCONNECTED);
            }
            WifiStateManager.notifyListeners(event);
            WifiStateManager.notifyListeners(WifiStateManager.resolveState(event, ConnectionStatus.CONNECTED));
        }
    }
}
