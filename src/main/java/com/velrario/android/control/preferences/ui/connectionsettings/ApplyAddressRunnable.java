/*
 * Runnable that, when run, applies the stored summary to the console IP preference as a reachable
 * result, with the second flag passed as false.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

class ApplyAddressRunnable implements Runnable {
    final ConsoleIpEditTextPreference preference;
    final String summary;

    ApplyAddressRunnable(ConsoleIpEditTextPreference preference, String summary) {
        this.preference = preference;
        this.summary = summary;
    }

    @Override
    public void run() {
        preference.applyResult(true, false, summary);
    }
}
