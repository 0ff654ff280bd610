package com.velrario.android.control.preferences;

import static com.velrario.android.control.testutil.Screens.EVENTS;
import static com.velrario.android.control.testutil.Screens.changeWifi;
import static com.velrario.android.control.testutil.Screens.idle;
import static com.velrario.android.control.testutil.Screens.open;
import static com.velrario.android.control.testutil.Screens.settings;
import static com.velrario.android.control.testutil.Screens.tap;
import static com.velrario.android.control.testutil.Screens.type;
import static com.velrario.android.control.testutil.Screens.waitFor;
import static com.velrario.android.control.testutil.Screens.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.preferences.ui.connectionsettings.ActivityPreferenceConnection;
import com.velrario.android.control.testutil.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ConsoleStandIn;

/** The connection settings screen, opened over the main screen on a Wi-Fi network. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionSettingsTest {

    /**
     * Set once per test by openScreen; checkBox, summary and the dialog helpers all look their
     * preferences up through it.
     */
    private ActivityPreferenceConnection screen;

    @Before
    public void openScreen() throws Exception {
        Screens.freshStart();
        Screens.joinWifi("Stage", "127.0.0.2", "255.0.0.0", "02:00:00:00:00:07");
        Screens.startMain();
        screen = open(ActivityPreferenceConnection.class);
    }

    @After
    public void closeScreens() {
        // closeAll ends the screens before freshStart resets state, so the next test starts from
        // the same point as this one did.
        Screens.closeAll();
        Screens.freshStart();
    }

    private CheckBoxPreference checkBox(String key) {
        // Casts without a check, so only keys of CheckBoxPreference entries may be passed. An
        // unknown key makes findPreference return null, and using the result then throws.
        return (CheckBoxPreference) screen.findPreference(key);
    }

    private String summary(String key) {
        // String.valueOf turns a null summary into the text "null", so a comparison with an
        // expected text just fails instead of throwing.
        return String.valueOf(screen.findPreference(key).getSummary());
    }

    /** Leaves demo mode through its switch, so that a confirmed address is pinged. */
    private void demoOff() {
        // demo_mode starts checked (theDemoSwitchTurnsDemoModeOffAndOnAndStoresIt asserts it), so
        // this normally taps once; the check keeps a second call from switching demo mode back on.
        if (checkBox("demo_mode").isChecked()) {
            tap(screen, "demo_mode");
        }
    }

    /** Opens the console address dialog, types the address and presses OK. */
    private AlertDialog enterAddress(String address) {
        // Tapping the preference opens its dialog, so getEditText and getDialog below refer to the
        // dialog now showing.
        tap(screen, "console_ip_address");
        EditTextPreference preference = (EditTextPreference) screen.findPreference("console_ip_address");
        type(preference.getEditText(), address);
        // The dialog is returned whether or not OK closed it, so callers can check isShowing or
        // type again and press OK a second time.
        AlertDialog dialog = (AlertDialog) preference.getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the click is fully handled, with any validation and dismissal,
        // before the caller asserts.
        idle();
        return dialog;
    }

    @Test
    public void aConfirmedAddressIsPingedAndTheConsoleFoundIsShownStoredAndConnectedTo() throws Exception {
        demoOff();
        ConsoleStandIn console = new ConsoleStandIn(ConsoleStandIn.DEFAULT_PORT);
        console.start();
        try {
            AlertDialog dialog = enterAddress("127.0.0.1");
            // Success shows in three places once the summary names the console: the dialog has
            // closed, the address is stored under console_ip_address, and the device connection's
            // address is set to it.
            waitFor("console found", () -> "Console found at 127.0.0.1".equals(summary("console_ip_address")));
            assertFalse(dialog.isShowing());
            assertEquals("127.0.0.1", settings().getString("console_ip_address", null));
            assertEquals("127.0.0.1", NetworkStatus.getInstance().getDeviceConnection().getAddress().getHostAddress());
        } finally {
            console.stop();
        }
    }

    @Test
    public void withoutAnAnswerTheSummaryShowsTheTimeout() throws Exception {
        demoOff();
        // No console runs here, so nothing answers at 127.0.0.1. The three waits run in order: the
        // connecting text must still show at the first wait, then the TIMEOUT_ON_PING event must
        // be recorded, and then the summary must fall back to Not connected.
        enterAddress("127.0.0.1");
        waitFor("connecting", () -> "Connecting to 127.0.0.1 …".equals(summary("console_ip_address")));
        waitFor("timeout", () -> EVENTS.contains(ConnectionEvent.TIMEOUT_ON_PING));
        waitFor("not connected", () -> "Not connected".equals(summary("console_ip_address")));
    }

    @Test
    public void anInvalidAddressOrThisDevicesOwnPutsAnErrorOnTheFieldAndIsNotStored() throws Exception {
        demoOff();
        EditTextPreference preference = (EditTextPreference) screen.findPreference("console_ip_address");
        // 127.0.0 has only three parts and gets the invalid error on the field.
        AlertDialog dialog = enterAddress("127.0.0");
        assertEquals(screen.getString(R.string.preference_ip_address_console_error_invalid), String.valueOf(preference.getEditText().getError()));

        // The same dialog is used again. This time this device's own address from openScreen is
        // typed, which gives the own-address error and the conflict summary instead.
        type(preference.getEditText(), "127.0.0.2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(screen.getString(R.string.preference_ip_address_console_error_own_address), String.valueOf(preference.getEditText().getError()));
        waitFor("conflict", () -> "127.0.0.2 is the address of this device".equals(summary("console_ip_address")));
        // Neither attempt closes the dialog or stores the key, and the device connection keeps the
        // null address it started with.
        assertTrue(dialog.isShowing());
        assertFalse(settings().contains("console_ip_address"));
        // the earlier connection (none) stays
        assertNull(NetworkStatus.getInstance().getDeviceConnection().getAddress());
    }

    @Test
    public void aDeviceThatIsNoSupportedConsoleIsReportedOnceAndNotTaken() throws Exception {
        demoOff();
        // This ConsoleStandIn answers with model XR99 and version 1.09, which the app does not
        // take as a supported console.
        ConsoleStandIn other = new ConsoleStandIn(ConsoleStandIn.DEFAULT_PORT, "XR99", "1.09");
        other.start();
        try {
            enterAddress("127.0.0.1");
            // The expected toast is the resource text formatted with the version the device
            // reported, 1.09.
            String message = String.format(screen.getString(
                    R.string.preference_ip_address_console_title_disconnected_timeout_incompatible_console_message), "1.09");
            waitFor("wrong device toast", () -> message.equals(ShadowToast.getTextOfLatestToast()));
            waitFor("timeout", () -> "Not connected".equals(summary("console_ip_address")));
            // Exactly one toast, although the second wait ran further looper passes until Not
            // connected: the incompatible device is reported once, not on every pass.
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            other.stop();
        }
    }

    @Test
    public void thisDeviceShowsItsAddressMaskAndMac() throws Exception {
        // The expected text is built from the three values openScreen passed to joinWifi. demoOff
        // is not called, so the info shows in demo mode as well.
        waitFor("device info", () -> "IP 127.0.0.2, subnet mask 255.0.0.0, MAC 02:00:00:00:00:07".equals(summary("this_device_info")));
    }

    @Test
    public void theWifiEntryShowsTheNetworkAndOpensTheSystemSettingsOrSaysThereAreNone() {
        // The summary is the SSID joined in openScreen. The first tap starts the system Wi-Fi
        // settings action. After checkActivities(true), Robolectric only starts activities it can
        // resolve, so the same tap finds no settings page and the screen shows a toast instead.
        assertEquals("Stage", summary("wifi_selection"));
        tap(screen, "wifi_selection");
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(screen, "wifi_selection");
        assertEquals(screen.getString(R.string.toast_preference_wifi_selection_no_system_settings_page_available),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockingToTheNetworkStoresItAndTheAppMovesBackToIt() throws Exception {
        // Stage is added to the shadowed WifiManager with its SSID in quotes, as WifiConfiguration
        // expects, so the app has a network id to enable again; addNetwork returns that id as
        // stageId.
        WifiConfiguration stage = new WifiConfiguration();
        stage.SSID = "\"Stage\"";
        int stageId = wifi().addNetwork(stage);

        // Turning the lock on stores the flag and the current SSID under wifi_name_to_lock, and
        // the checked summary names that network.
        tap(screen, "wifi_lock_state");
        assertTrue(checkBox("wifi_lock_state").isChecked());
        assertTrue(settings().getBoolean("wifi_lock_state", false));
        assertEquals("Stage", settings().getString("wifi_name_to_lock", null));
        assertEquals("Stays on Stage", String.valueOf(checkBox("wifi_lock_state").getSummaryOn()));

        // A move to another, disconnected network must make the app enable stageId again. The last
        // enabled network is a pair: its first is the id, and its second is the flag passed with
        // it to enableNetwork, which must be true.
        changeWifi("Other", NetworkInfo.State.DISCONNECTED);
        waitFor("Stage enabled again", () -> shadowOf(wifi()).getLastEnabledNetwork() != null
                && shadowOf(wifi()).getLastEnabledNetwork().first == stageId && shadowOf(wifi()).getLastEnabledNetwork().second);
        // Stage comes back through CONNECTING to CONNECTED before the lock is released, so the
        // release happens on the locked network.
        changeWifi("Stage", NetworkInfo.State.CONNECTING);
        changeWifi("Stage", NetworkInfo.State.CONNECTED);

        // Turning the lock off clears both the flag and the stored network name.
        tap(screen, "wifi_lock_state");
        assertFalse(settings().getBoolean("wifi_lock_state", true));
        assertNull(settings().getString("wifi_name_to_lock", null));
    }

    @Test
    public void keepingWifiActiveIsStoredAndTheMainScreenHoldsTheWifiLockUntilItIsOff() {
        // The shadow counts the Wi-Fi locks held, so the count goes from 1 when the setting is on
        // to 0 when it is off.
        tap(screen, "wifi_keep_active_state");
        assertTrue(settings().getBoolean("wifi_keep_active_state", false));
        assertEquals(1, shadowOf(wifi()).getActiveLockCount());

        tap(screen, "wifi_keep_active_state");
        assertFalse(settings().getBoolean("wifi_keep_active_state", true));
        assertEquals(0, shadowOf(wifi()).getActiveLockCount());
    }

    @Test
    public void theDemoSwitchTurnsDemoModeOffAndOnAndStoresIt() {
        // demo_mode is checked at the start of every test. Each flip is checked in four places:
        // NetworkStatus, the stored flag, whether demo_mode_reset is enabled, and the event added
        // to EVENTS.
        assertTrue(checkBox("demo_mode").isChecked());
        tap(screen, "demo_mode");
        assertFalse(NetworkStatus.getInstance().isDemoMode());
        assertFalse(settings().getBoolean("demo_mode", true));
        assertFalse(screen.findPreference("demo_mode_reset").isEnabled());
        assertTrue(EVENTS.contains(ConnectionEvent.DEMO_MODE_BECAME_DISABLED));

        tap(screen, "demo_mode");
        assertTrue(NetworkStatus.getInstance().isDemoMode());
        assertTrue(settings().getBoolean("demo_mode", false));
        assertTrue(screen.findPreference("demo_mode_reset").isEnabled());
        assertTrue(EVENTS.contains(ConnectionEvent.DEMO_MODE_BECAME_ENABLED));
    }

    /** Opens the demo reset dialog and presses one of its buttons. */
    private void demoReset(int button) {
        // The dialog is taken as the latest AlertDialog the shadow saw, and the title check makes
        // sure it is the reset dialog rather than an earlier one. Every button is expected to
        // close it.
        tap(screen, "demo_mode_reset");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.preference_demo_mode_reset_dialog_title), shadowOf(dialog).getTitle());
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void demoResetLoadsTheDemoValuesOrKeepsTheCurrentOnesOrCancels() {
        // EVENTS is cleared before each press, so get(0) is the first event that this press
        // caused.
        EVENTS.clear();
        demoReset(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ConnectionEvent.DEMO_MODE_IS_ENABLED_LOAD_DEMO_PARAMS_DEF_LIST, EVENTS.get(0));
        // Loading the demo values leaves demo mode stored as on.
        assertTrue(settings().getBoolean("demo_mode", false));

        EVENTS.clear();
        demoReset(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(ConnectionEvent.DEMO_MODE_IS_ENABLED_LOAD_DEFAULT_PARAMS_DEF_LIST, EVENTS.get(0));

        EVENTS.clear();
        // Cancel sends no event and leaves demo mode on.
        demoReset(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(EVENTS.isEmpty());
        assertTrue(NetworkStatus.getInstance().isDemoMode());
    }
}
