/*
 * Builds and shows the About dialog when the About preference is clicked. It inflates the dialog
 * layout, fills the app version, the compatible console models and the required console version,
 * then builds two compact diagnostic lines. Those lines are read from RuntimeConfiguration,
 * DensityBucket, the shared global preferences, the system rotation setting, the orientation lock
 * and NetworkStatus. Finally it shows an AlertDialog holding the layout.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.console.ConsoleModel;
import com.velrario.android.control.buckets.DensityBucket;
import com.velrario.android.control.launch.StartupActivity;
import com.velrario.android.control.network.state.NetworkStatus;

class AboutPreferenceClickListener implements Preference.OnPreferenceClickListener {

    /**
     * The owning preference; its activity inflates the layout and creates the dialog, and its
     * orientationLock supplies the lock state for the settings line.
     */
    final AboutDialogPreference preference;

    AboutPreferenceClickListener(AboutDialogPreference about) {
        this.preference = about;
    }

    @Override
    public boolean onPreferenceClick(Preference controlPreference) {
        View content = preference.activity.getLayoutInflater().inflate(R.layout.about_dialog, null, false);
        TextView appVersion = (TextView) content.findViewById(R.id.app_version);
        TextView supportedModels = (TextView) content.findViewById(R.id.supported_console_models);
        TextView requiredVersion = (TextView) content.findViewById(R.id.required_console_version);
        TextView mydeviceInfo = (TextView) content.findViewById(R.id.mydevice_info);
        TextView mydeviceSettings = (TextView) content.findViewById(R.id.mydevice_settings);

        // The runtime info title and text are made visible only when the compatibility sizing is
        // applied, so both appear together or not at all.
        if (RuntimeConfiguration.isCompatibilityApplied()) {
            TextView titleView = (TextView) content.findViewById(R.id.runtime_info_title);
            TextView runtimeView = (TextView) content.findViewById(R.id.runtime_info_text);
            titleView.setVisibility(View.VISIBLE);
            runtimeView.setVisibility(View.VISIBLE);
        }

        appVersion.setText(StartupActivity.startupMessage);
        // The separator goes in only once a name is already present, so compatible models A and B
        // give "A, B" and no compatible model gives an empty label.
        String modelString = "";
        for (ConsoleModel model : ConsoleModel.values()) {
            if(model.isCompatible()) {
                if (modelString.length() > 0) modelString += ", ";
                modelString += model.getDisplayName();
            }
        }
        supportedModels.setText(modelString);
        requiredVersion.setText(ConsoleModel.getLatestVersion());
        SharedPreferences preferences = preference.activity.getSharedPreferences(
                "mgeu_android_control_app_phone_xair_global_preferences",
                Context.MODE_PRIVATE);
        // A flag that was never stored reads as false.
        boolean systemRotationBehaviour = preferences.getBoolean("system_rotation_behaviour_unusual", false);
        String myDeviceInfoString = "";
        // The line takes the form model - A<release> - <size>px<size> - <density>D<dpi> -
        // <size>dp<size> - R<flag>; for example, release "10" yields the segment "A10".
        myDeviceInfoString += Build.MODEL + " - ";
        myDeviceInfoString += "A" + Build.VERSION.RELEASE + " - ";
        myDeviceInfoString += RuntimeConfiguration.getSizeKey(false, true) + "px";
        myDeviceInfoString += RuntimeConfiguration.getSizeKey(false, false) + " - ";
        myDeviceInfoString += RuntimeConfiguration.getDensity() + "D";
        myDeviceInfoString += DensityBucket.getDpiValue() + " - ";
        myDeviceInfoString += RuntimeConfiguration.getSizeKey(true, true) + "dp";
        myDeviceInfoString += RuntimeConfiguration.getSizeKey(true, false) + " - ";
        myDeviceInfoString += "R" + AboutDialogPreference.formatBoolean(systemRotationBehaviour);
        mydeviceInfo.setText(myDeviceInfoString);
        NetworkStatus netconf = NetworkStatus.getInstance();
        String mydeviceSettingsString = "";
        // The instance count is capped at 2, so counts of 2, 3 or 5 all print "2" and only 0 or 1
        // print as they are.
        mydeviceSettingsString += Math.min(ControlHub.getInstanceCount(), 2) + " - ";
        // The system auto-rotate setting prints as "A" followed by its value, or "A-1" when the
        // setting cannot be read and the default is returned.
        mydeviceSettingsString += "A" + Settings.System.getInt(preference.activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, -1);
        mydeviceSettingsString += AboutDialogPreference.formatBoolean(preference.orientationLock.isLocked());
        mydeviceSettingsString += preference.orientationLock.getOrientation();
        mydeviceSettingsString += AboutDialogPreference.formatBoolean(RuntimeConfiguration.isPortrait()) + " - ";
        mydeviceSettingsString += "C" + AboutDialogPreference.formatBoolean(netconf.isDemoMode());
        mydeviceSettingsString += AboutDialogPreference.formatBoolean(
                preferences.getBoolean("last_triggered_demo_mode_reset", true));
        // The connection state and the device status are written as enum ordinals, so they read as
        // numbers; "x" marks a missing connection or status.
        mydeviceSettingsString += netconf.getConnectionState().ordinal();
        mydeviceSettingsString += ((netconf.getDeviceConnection() != null) &&
                netconf.getDeviceConnection().getStatus() != null) ?
                netconf.getDeviceConnection().getStatus().ordinal() : "x";
        mydeviceSettingsString += AboutDialogPreference.formatBoolean(netconf.isWifiLockEnabled());
        mydeviceSettingsString += AboutDialogPreference.formatBoolean(netconf.isOffline()) + " - ";
        mydeviceSettingsString += "I" + StartupActivity.startupCode + " - ";
        // A short code is added only for a recognised console model; otherwise nothing is written
        // and the firmware part follows directly.
        if (netconf.getDeviceConnection() != null
                && netconf.getDeviceConnection().getDevice() != null
                && netconf.getDeviceConnection().getDevice() != ConsoleModel.UNKNOWN) {
            mydeviceSettingsString += netconf.getDeviceConnection().getDevice().getShortCode();
        }
        // An empty or absent firmware version prints as "x", so the field never disappears from
        // the line.
        mydeviceSettingsString +=
                (netconf.getDeviceConnection() != null &&
                        netconf.getDeviceConnection().getFirmwareVersion() != null &&
                        !netconf.getDeviceConnection().getFirmwareVersion().equals("")) ?
                        netconf.getDeviceConnection().getFirmwareVersion() + " - " : "x - ";
        // The bucket names close the line, each preceded by " - ".
        mydeviceSettingsString += RuntimeConfiguration.joinBucketNames(" - ");
        mydeviceSettings.setText(mydeviceSettingsString);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(preference.activity);
        dialogBuilder.setTitle(R.string.preference_about_dialog_title);
        dialogBuilder.setView(content);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // Compatibility sizing is applied only after show(), so it acts on the dialog that is now
        // displayed.
        RuntimeConfiguration.applyCompatibilitySize(dialog);
        // Returning false tells the preference framework the click was not consumed, so its
        // default click handling still runs.
        return false;
    }
}
