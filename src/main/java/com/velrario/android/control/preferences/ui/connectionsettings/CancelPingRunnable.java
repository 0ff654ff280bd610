/*
 * Runnable whose only work, when run, is showing the demo mode error through DialogHelper for the
 * console IP preference's activity.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import com.velrario.android.control.dialog.DialogHelper;

class CancelPingRunnable implements Runnable {
    final ConsoleIpEditTextPreference preference;

    CancelPingRunnable(ConsoleIpEditTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        DialogHelper.showDemoModeError(preference.activity);
    }
}
