package com.velrario.android.control.preferences.ui.connectionsettings;

import android.content.Context;
import android.os.Handler;
import android.preference.Preference;

import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.preferences.ui.connectionsettings.demoreset.DemoModeResetDialog;

/**
 * Controller for managing connection settings in the UI, coordinating with NetworkStatus and dialogs. Handles
 * demo mode toggling and status updates for connection preferences.
 * <p>
 * Uses UiThreadExecutor to run actions, DemoModeResetDialog for resets, and
 * ConnectionStateListener for UI updates.
 * </p>
 */
public class ConnectionSettingsController {
    final NetworkStatus networkStatus = NetworkStatus.getInstance();
    private final UiThreadExecutor dispatcher = new UiThreadExecutor();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the controller
     * must be built on a thread that has one.
     */
    private final Handler handler = new Handler();
    final Context context;
    /**
     * Stays null until createChangeListener is called. Until then, status updates reach no one.
     */
    ConnectionStateListener listener;

    /**
     * Constructs the controller with the given Context.
     *
     * @param context The Android Context used by the executed actions.
     */
    public ConnectionSettingsController(Context context) {
        this.context = context;
    }

    /**
     * Creates a preference change listener to handle demo mode toggles.
     * <p>
     * The listener refreshes the network state, persists the demo mode and starts status updates.
     * </p>
     *
     * @param listener The ConnectionStateListener for UI updates.
     * @return The configured OnPreferenceChangeListener.
     */
    public Preference.OnPreferenceChangeListener createChangeListener(ConnectionStateListener listener) {
        // Replaces any earlier listener. Only the most recent one is notified.
        this.listener = listener;
        return new ConnectionToggleListener(this);
    }

    /**
     * Runs DemoModeResetDialog through the executor on the handler with this controller's context.
     */
    public void showResetDialog() {
        // The context passed here is this controller's context, while status updates pass null.
        dispatcher.execute(new DemoModeResetDialog(), null, handler, context, -1);
    }

    /**
     * Runs ConnectionRefreshCallback through the executor on the handler, which passes the current connection
     * state to the listener.
     */
    public void startStatusUpdates() {
        dispatcher.execute(new ConnectionRefreshCallback(this), null, handler, null, -1);
    }
}
