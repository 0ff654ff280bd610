/*
 * Runnable that defers a validate-and-apply call on the console IP preference for one IP string.
 * It carries the reachability flag and whether the call comes from a connection settings change.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

class ValidateIpRunnable implements Runnable {
    final ConsoleIpEditTextPreference preference;
    final boolean reachable;
    final boolean onConnectionSettingsChange;
    final String ip;

    ValidateIpRunnable(ConsoleIpEditTextPreference preference, boolean reachable, boolean onConnectionSettingsChange, String ip) {
        this.preference = preference;
        this.reachable = reachable;
        this.onConnectionSettingsChange = onConnectionSettingsChange;
        this.ip = ip;
    }

    @Override
    public void run() {
        preference.validateAndApply(reachable, onConnectionSettingsChange, ip);
    }
}
