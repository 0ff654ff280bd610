/*
 * Runnable that shows a message as the error on the console IP edit text. An error already present
 * is kept, so the first message stays until the error is cleared.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

class ErrorSetRunnable implements Runnable {
    final ConsoleIpEditTextPreference preference;
    final String message;

    ErrorSetRunnable(ConsoleIpEditTextPreference preference, String message) {
        this.preference = preference;
        this.message = message;
    }

    @Override
    public void run() {
        if (preference.getEditText().getError() == null) {
            preference.getEditText().setError(message);
        }
    }
}
