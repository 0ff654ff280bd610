package com.velrario.android.control.preferences.ui.connectionsettings;

/**
 * Interface for notifying UI components of connection state changes, such as demo mode. Used to update
 * preferences and UI in response to network status updates.
 */
public interface ConnectionStateListener {

    /**
     * Called with the current connection state.
     *
     * @param demoMode              True if in demo mode.
     * @param isNotUserDemandedDemo True if demo mode was not requested by the user.
     */
    void onConnectionChanged(boolean demoMode, boolean isNotUserDemandedDemo);
}
