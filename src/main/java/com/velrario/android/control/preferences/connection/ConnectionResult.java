package com.velrario.android.control.preferences.connection;

/**
 * Result of checking a device address.
 *
 */
public enum ConnectionResult {


    /**
     * Address of the current device connection, status unchanged
     */
    UNCHANGED_CONNECTING,
    UNCHANGED_AVAILABLE,
    UNCHANGED_CONNECTED,
    UNCHANGED_DISCONNECTED,

    /**
     * The VALID_BUT_* values accept the entered address while reporting offline mode, demo mode or
     * missing wifi.
     */
    VALID_BUT_IN_OFFLINE_MODE,
    VALID_BUT_IN_DEMO_MODE,
    VALID_BUT_NO_WIFI,
    VALID,

    INVALID_AND_NO_WIFI,
    INVALID_BUT_WIFI,
    INVALID_IP_CONFLICT,
    ERROR_ON_PING;

}
