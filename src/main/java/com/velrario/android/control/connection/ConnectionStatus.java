/*
 * Lists the four states a device connection can be in; DeviceConnection holds one of them.
 */
package com.velrario.android.control.connection;

public enum ConnectionStatus {
	DISCONNECTED, CONNECTING, AVAILABLE, CONNECTED;
}
