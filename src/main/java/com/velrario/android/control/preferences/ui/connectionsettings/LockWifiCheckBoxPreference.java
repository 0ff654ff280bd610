/*
 * A check box for locking to the current Wi-Fi network; its changes go to
 * WifiLockPreferenceListener, which gets this preference. updateSummary runs WifiLockUpdater
 * through the UI-thread executor with a handler made at construction. It can therefore be called
 * from any thread, and the connection screen calls it for every state change.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.network.state.NetworkStatus;

/**
 * Locks the app to the current Wi-Fi network. The state is kept in NetworkStatus and stored under
 * "wifi_lock_state" and "wifi_name_to_lock" by WifiLockPreferenceListener.
 */
public class LockWifiCheckBoxPreference extends CheckBoxPreference {

    final NetworkStatus networkStatus = NetworkStatus.getInstance();
    private final UiThreadExecutor dispatcher = new UiThreadExecutor();
    /**
     * Created with the preference, so it is bound to the looper of the thread that inflates it.
     */
    private final Handler handler = new Handler();

    public LockWifiCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is given this preference so it can reach networkStatus when the box
        // changes.
        setOnPreferenceChangeListener(new WifiLockPreferenceListener(this));
    }

    /**
     * Syncs the check box, its enabled state and its summary on the UI thread.
     */
    public void updateSummary(ConnectionEvent event) {
        dispatcher.execute(new WifiLockUpdater(this), null, handler, getContext(), -1);
    }
}
