/*
 * Wi-Fi link states that NetworkStatus derives from the adapter and network state codes.
 */
package com.velrario.android.control.network.state;

public enum WifiState {
    UNKNOWN,
    DISABLING,
    DISABLED,
    ENABLING,
    DISCONNECTING,
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
