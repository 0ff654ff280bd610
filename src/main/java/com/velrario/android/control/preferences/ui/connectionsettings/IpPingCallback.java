package com.velrario.android.control.preferences.ui.connectionsettings;

import com.velrario.android.control.input.ping.PingCallback;
import com.velrario.android.control.preferences.connection.ConnectionResult;
import com.velrario.android.control.preferences.connection.DevicePinger;

import java.net.InetAddress;

/**
 * Ping callback for the console IP preference.
 * <p>
 * Updates the preference state and posts the result summary via editText.post().
 * </p>
 */
class IpPingCallback extends PingCallback {
    final ConsoleIpEditTextPreference preference;

    IpPingCallback(ConsoleIpEditTextPreference preference, boolean onConnectionSettingsChange) {
        super(onConnectionSettingsChange);
        this.preference = preference;
    }

    /**
     * Updates the preference state, telling whether the address is the current device address.
     *
     * @param reachable            Whether the address is reachable.
     * @param address              IP address string, may be null.
     * @param addressFromUsersWifi Resolved address, may be null.
     */
    @Override
    protected void onCached(boolean reachable, String address, InetAddress addressFromUsersWifi) {
        // False whenever address is null. Otherwise this is a plain string comparison against the
        // device's host address.
        boolean addressMatchesDevice = address != null && address.equals(preference.networkStatus.getDeviceAddress().getHostAddress());
        // The first argument is the inverse of reachable.
        preference.updateState(!reachable, addressMatchesDevice);
    }

    /**
     * Processes the result of an IP ping.
     * <p>
     * Resolves the connection result, builds a summary string and posts the UI update to the edit text.
     * </p>
     *
     * @param reachable            Whether the address is reachable.
     * @param address              IP address string, may be null.
     * @param addressFromUsersWifi Resolved address, may be null.
     */
    @Override
    protected void onResult(boolean reachable, String address, InetAddress addressFromUsersWifi) {
        // The wrong device address is cleared before the result is resolved and summarised.
        DevicePinger.clearWrongDevice();
        ConnectionResult result = preference.resolveConnection(reachable, address, addressFromUsersWifi);
        String summary = preference.buildSummary(address, addressFromUsersWifi, result);
        // View.post runs the runnable on the UI thread, which is where the preference and its
        // views are updated.
        preference.editText.post(new PingResultRunnable(this, reachable, summary));
    }
}
