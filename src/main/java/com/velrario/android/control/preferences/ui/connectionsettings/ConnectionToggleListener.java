/*
 * Change listener for the demo mode toggle. A Boolean new value refreshes the network status with
 * that demo flag, persists the demo mode through DemoModeResetDialog, and starts status updates,
 * which report the new state to the controller's listener.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.preference.Preference;

import com.velrario.android.control.preferences.ui.connectionsettings.demoreset.DemoModeResetDialog;

class ConnectionToggleListener implements Preference.OnPreferenceChangeListener {
    final ConnectionSettingsController controller;

    ConnectionToggleListener(ConnectionSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean handled = false;
        if (newValue instanceof Boolean) {
            boolean isDemo = (Boolean) newValue;
            controller.networkStatus.refreshState(isDemo, false, false);
            DemoModeResetDialog.persistDemoMode(controller.context);
            controller.startStatusUpdates();
            handled = true;
        }
        // A non-Boolean value returns false, which makes Android reject the change and keep the
        // old preference value.
        return handled;
    }
}
