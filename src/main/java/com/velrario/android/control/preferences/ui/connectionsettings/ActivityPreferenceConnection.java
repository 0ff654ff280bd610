/*
 * Builds the connection settings screen from preferences_connection and looks up its preferences
 * by key. Demo mode gets a change listener from ConnectionSettingsController, and the reset entry
 * gets this activity as its click listener. While resumed, the screen is registered with
 * WifiStateManager. Each state change goes to the console address, device address, Wi-Fi, Wi-Fi
 * lock and keep-active preferences in turn, and then starts the controller's status updates.
 * onConnectionChanged keeps the demo mode switch and the reset entry in line with the connection.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.wifi.NetworkStatusListener;
import com.velrario.android.control.wifi.WifiStateManager;

/**
 * The connection settings screen: console address, demo mode and its reset, and the Wi-Fi
 * settings. Connection events are passed on to the preferences while the screen is shown.
 */
public class ActivityPreferenceConnection extends PreferenceActivity
        implements ConnectionStateListener, NetworkStatusListener, Preference.OnPreferenceClickListener {

    private ConnectionSettingsController controller;
    private CheckBoxPreference demoMode;
    private Preference demoReset;
    private ConsoleIpEditTextPreference consoleIp;
    private DeviceAddressesPreference deviceAddresses;
    private WifiPreference wifi;
    private LockWifiCheckBoxPreference lockWifi;
    private WifiKeepActiveCheckBoxPreference keepWifiActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same preferences file name as the app settings screen, so both screens share one store.
        getPreferenceManager().setSharedPreferencesName("mgeu_android_control_app_phone_xair_global_preferences");
        addPreferencesFromResource(R.xml.preferences_connection);
        // Built here, on the UI thread, because its handler takes the looper of this thread.
        controller = new ConnectionSettingsController(this);
        demoMode = (CheckBoxPreference) findPreference("demo_mode");
        // The controller builds the change listener and is given this activity with it.
        demoMode.setOnPreferenceChangeListener(controller.createChangeListener(this));
        demoReset = findPreference("demo_mode_reset");
        demoReset.setOnPreferenceClickListener(this);
        consoleIp = (ConsoleIpEditTextPreference) findPreference("console_ip_address");
        consoleIp.activity = this;
        // Each cast needs the XML to declare the preference with this class under this key.
        deviceAddresses = (DeviceAddressesPreference) findPreference("this_device_info");
        wifi = (WifiPreference) findPreference("wifi_selection");
        lockWifi = (LockWifiCheckBoxPreference) findPreference("wifi_lock_state");
        keepWifiActive = (WifiKeepActiveCheckBoxPreference) findPreference("wifi_keep_active_state");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added in onResume and removed in onPause, so Wi-Fi callbacks only reach the screen while
        // it is in the foreground.
        WifiStateManager.addListener(this);
        // Shows the current state at once instead of waiting for the next event.
        onStateChanged(ConnectionEvent.NO_CHANGE);
    }

    @Override
    protected void onPause() {
        WifiStateManager.removeListener(this);
        super.onPause();
    }

    /**
     * May be called on any thread; every preference updates itself on the UI thread.
     */
    @Override
    public void onStateChanged(ConnectionEvent event) {
        consoleIp.onStateChanged(event);
        deviceAddresses.updateSummary(event);
        wifi.updateSummary(event);
        lockWifi.updateSummary(event);
        keepWifiActive.updateSummary(event);
        // Called after every preference has queued its update, on every state change, including
        // the NO_CHANGE call from onResume.
        controller.startStatusUpdates();
    }

    /**
     * Demo mode requested through enableDemoMode cannot be switched off here, so the switch is
     * disabled then. Reset is offered only in demo mode.
     */
    @Override
    public void onConnectionChanged(boolean demoMode, boolean isNotUserDemandedDemo) {
        // For example, with demoMode true and isNotUserDemandedDemo false, the switch shows
        // checked but is locked, and reset is enabled.
        this.demoMode.setChecked(demoMode);
        this.demoMode.setEnabled(isNotUserDemandedDemo);
        demoReset.setEnabled(demoMode);
    }

    /**
     * The demo mode reset entry opens the reset dialog.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the reset entry has this listener; returning true marks the click as handled.
        controller.showResetDialog();
        return true;
    }
}
