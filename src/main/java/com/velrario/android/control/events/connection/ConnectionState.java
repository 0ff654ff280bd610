package com.velrario.android.control.events.connection;

/** Defines a set of states that always refer to the app's connection state */
public enum ConnectionState {

	// app running in demo mode (no real connection)
	DEMO_MODE,

	// no connection to the console
	DISCONNECTED,

	// connection established
	CONNECTED,

	// connection established, test image state
	CONNECTED_DESITY_TESTIMAGE
}
