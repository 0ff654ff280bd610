/*
 * Dialog action that syncs the keep-Wi-Fi-active checkbox with the network status, so the box is
 * checked exactly when offline mode is reported.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;

import com.velrario.android.control.dialog.DialogAction;

class WifiKeepActiveUpdater implements DialogAction {
    final WifiKeepActiveCheckBoxPreference preference;

    WifiKeepActiveUpdater(WifiKeepActiveCheckBoxPreference preference) {
        this.preference = preference;
    }

    @Override
    public void execute(Context context, int result, Object... data) {
        preference.setChecked(preference.networkStatus.isOffline());
    }
}
