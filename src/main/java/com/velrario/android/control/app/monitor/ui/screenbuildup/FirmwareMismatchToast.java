/*
 * Shows a long, centered toast telling the user either that the connected console needs newer
 * firmware or that the console is not a supported one. It reads the connection from the
 * NetworkStatus singleton and its strings from the application instance.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.connection.DeviceConnection;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.console.ConsoleModel;
import com.velrario.android.control.dialog.DialogAction;

/**
 * Shows a toast about an incompatible firmware or an incompatible console.
 */
final class FirmwareMismatchToast implements DialogAction {

    /** {@inheritDoc} */
    @Override
    public void execute(Context context, int id, Object... params) {

        // Get info from connection.
        NetworkStatus networkStatus = NetworkStatus.getInstance();
        // May be null; the check below handles that case.
        DeviceConnection connection = networkStatus.getDeviceConnection();

        // Build toast text.
        String message = null;
        // A known device model selects the firmware message; a null connection, a null device or
        // ConsoleModel.UNKNOWN all fall through to the incompatible-console message.
        if (connection != null && connection.getDevice() != null && connection.getDevice() != ConsoleModel.UNKNOWN) {
            message = ControlApplication.getInstance()
                    .getString(R.string.preference_ip_address_console_title_disconnected_timeout_incompatible_firmware_message);
            // Both branches fill the string's format specifier with
            // ConsoleModel.getLatestVersion().
            message = String.format(message, ConsoleModel.getLatestVersion());
        } else {
            message = ControlApplication.getInstance()
                    .getString(R.string.preference_ip_address_console_title_disconnected_timeout_incompatible_console_message);
            message = String.format(message, ConsoleModel.getLatestVersion());
        }

        // Show toast.
        Toast toast = Toast.makeText(ControlApplication.getAppContext(), message, Toast.LENGTH_LONG);
        // Centers the toast on screen with no offset instead of using the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
