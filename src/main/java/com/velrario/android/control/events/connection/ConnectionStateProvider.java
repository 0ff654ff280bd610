package com.velrario.android.control.events.connection;

import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.events.providers.ValueProvider;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;

/** Provides information about current connection state to clients */
public class ConnectionStateProvider implements ValueProvider {

    /**
     * Retrieves a helper value for the requested expression
     *
     * @param path the id of the value to retrieve
     * @return the resulting value in Object encapsulation
     */
    @Override
    public Object getValue(String path, ParameterSpec paramSpec) {

        // Connection state request?
        if (!"/app/connection".equals(path)) {
            // Any other path yields null.
            return null;
        }

        // are we in demo mode?
        if (NetworkStatus.getInstance().isDemoMode()) {
            // Demo mode is checked first, so it wins over any device status. Ordinals are returned
            // (DEMO_MODE 0, DISCONNECTED 1, CONNECTED 2), so reordering the enum changes the
            // values clients see.
            return ConnectionState.DEMO_MODE.ordinal();
        }

        // are we really disconnected?
        if (NetworkStatus.getInstance().getDeviceConnection().getStatus()
				 != ConnectionStatus.CONNECTED) {
			// Every status other than CONNECTED is reported as disconnected.
			return ConnectionState.DISCONNECTED.ordinal();
        }

        // connected
        return ConnectionState.CONNECTED.ordinal();
    }

}
