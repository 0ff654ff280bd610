/*
 * Runnable that removes any error shown on the console IP preference's edit text by setting the
 * error to null.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

class ClearErrorRunnable implements Runnable {
    final ConsoleIpEditTextPreference preference;

    ClearErrorRunnable(ConsoleIpEditTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        preference.getEditText().setError(null);
    }
}
