/*
 * Test helpers that run the app under Robolectric the way a user and the platform would. Wi-Fi is
 * faked through shadows of WifiManager and ConnectivityManager. Singletons are reset by
 * freshStart. Screens are kept in the OPEN stack of ActivityControllers, whose top entry is the
 * one shown, and get input through taps, typing and menus. The shared static state (OPEN,
 * wifiMonitor, info, EVENTS) carries over between calls. So joinWifi must come before reportWifi
 * or changeWifi, startMain or mainScreenSetUp before the screens under test, and closeAll at the
 * end. Almost every action ends by idling the main looper, so posted work has run before the test
 * checks anything.
 */
package com.velrario.android.control.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.app.monitor.assignments.AssignmentStore;
import com.velrario.android.control.app.monitor.assignments.PresetList;
import com.velrario.android.control.app.monitor.assignments.PresetPersistence;
import com.velrario.android.control.app.monitor.meter.MonitorRoutingSetup;
import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.connection.DeviceConnection;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.wifi.NetworkStatusListener;
import com.velrario.android.control.wifi.WifiStateManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens in Robolectric the way a user reaches them: the platform's Wi-Fi, the
 * main screen, the screens opened over it and their rows, fields, dialogs and menus.
 */
public final class Screens {

    /** The app's preferences file. */
    public static final String SETTINGS = "mgeu_android_control_app_phone_xair_global_preferences";

    /** The connection events since startMain or mainScreenSetUp. */
    public static final List<ConnectionEvent> EVENTS = new CopyOnWriteArrayList<ConnectionEvent>();

    /**
     * A single listener instance, so closeAll removes the very object that startMain registered
     * and that mainScreenSetUp hands to its WifiStateManager.
     */
    private static final NetworkStatusListener RECORDER = new NetworkStatusListener() {
        @Override
        public void onStateChanged(ConnectionEvent event) {
            EVENTS.add(event);
        }
    };

    /**
     * The open screens in the order they were opened. The last entry is the screen shown: open
     * pushes, and back and closeAll pop.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();
    /**
     * Set only by mainScreenSetUp. closeAll unregisters its receivers and clears it.
     */
    private static WifiStateManager wifiMonitor;
    /**
     * Built by joinWifi and reused by reportWifi, so a later SSID or state change keeps the
     * address, MAC and supplicant state already set.
     */
    private static WifiInfo info;

    private Screens() {
    }

    /** The platform reports Wi-Fi connected to ssid, with this device's address, mask and MAC. */
    public static void joinWifi(String ssid, String address, String mask, String mac) throws Exception {
        WifiManager wifi = wifi();
        wifi.setWifiEnabled(true);
        info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        shadowOf(info).setMacAddress(mac);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        DhcpInfo dhcp = new DhcpInfo();
        // Only the first four bytes are read below, so the mask is taken as an IPv4 literal such
        // as 255.255.255.0.
        byte[] maskBytes = InetAddress.getByName(mask).getAddress();
        for (int i = 0; i < 4; i++) {
            dhcp.netmask |= (maskBytes[i] & 0xff) << (8 * i);
        }
        shadowOf(wifi).setDhcpInfo(dhcp);
        reportWifi(ssid, NetworkInfo.State.CONNECTED);
    }

    /** The platform's Wi-Fi is now in the given state with the given network. */
    public static void reportWifi(String ssid, NetworkInfo.State state) {
        // WifiManager reports an SSID wrapped in double quotes, as the platform does for a UTF-8
        // name, so the app sees ssid in that form.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi()).setConnectionInfo(info);
        // Any other state, such as DISCONNECTING or SUSPENDED, is reported with the DISCONNECTED
        // detail.
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : state == NetworkInfo.State.CONNECTING ? NetworkInfo.DetailedState.CONNECTING : NetworkInfo.DetailedState.DISCONNECTED;
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the network type, subtype 0, available, and the
        // coarse state, so both getState and getDetailedState answer consistently.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** As reportWifi, and the platform broadcasts the change. */
    public static void changeWifi(String ssid, NetworkInfo.State state) {
        // reportWifi alone only changes what the platform answers when asked. The broadcast lets
        // receivers registered for this action react, and idle runs them before the caller checks.
        reportWifi(ssid, state);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE"));
        idle();
    }

    public static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Puts the process-wide state back to where a fresh start with nothing stored leaves it: demo
     * mode on, no console address, no Wi-Fi lock, the built-in "no preset" entry selected with
     * auto-save on, no orientation or screen lock. Robolectric keeps static state between tests.
     */
    public static void freshStart() {
        // NetworkStatus and the DeviceConnection it holds are singletons that survive between
        // tests. Each stored field is cleared here so nothing from an earlier connection leaks
        // into the next test.
        NetworkStatus status = NetworkStatus.getInstance();
        status.refreshState(true, false, false);
        status.setWifiLockEnabled(false);
        status.setSsid(null);
        status.setOfflineMode(false);
        DeviceConnection connection = status.getDeviceConnection();
        connection.setAddress(null);
        connection.setStatus(null);
        connection.setDevice(null);
        connection.setFirmwareVersion(null);
        connection.setKey(null);
        connection.setLabel(null);
        // Index 0 of this list is the built-in "no preset" entry named above.
        PresetList.getInstance().select("mgeu_android_control_app_phone_assignments", 0);
        PresetList.getInstance().setActive(true);
        // The lock is reached through the hub's event dispatcher. The cast is needed because
        // findProvider returns a general type.
        OrientationLockProvider lock = (OrientationLockProvider) ControlHub.getInstance().getEventDispatcher()
                .findProvider(OrientationLockProvider.class);
        lock.setLocked(false);
        lock.setScreenLocked(false);
    }

    /**
     * What the main screen has set up when it opens another screen (MainActivity.onCreate): the
     * preset list, the assignments of the current mode and the Wi-Fi monitor, whose connection
     * events are recorded in EVENTS; for tests that do not start the main screen itself.
     */
    public static void mainScreenSetUp() {
        // Cleared first so a test sees only the events of its own setup.
        EVENTS.clear();
        PresetPersistence.getInstance().setContext(ControlApplication.getInstance());
        AssignmentStore.getInstance().setContext(ControlApplication.getInstance());
        PresetPersistence.getInstance().loadPresets();
        // Routing is built for the current mode, demo or live as NetworkStatus reports it, only
        // when load reports false.
        if (!AssignmentStore.getInstance().load(false)) {
            MonitorRoutingSetup.setupRouting(NetworkStatus.getInstance().isDemoMode());
        }
        // Kept so that closeAll can unregister the receivers this monitor registers.
        wifiMonitor = new WifiStateManager(RECORDER);
    }

    /**
     * The real main screen, started as the start-up starts it once it has finished. The connection
     * events from then on are recorded in EVENTS.
     */
    public static MainActivity startMain() {
        EVENTS.clear();
        // A static registration that outlives the screen. closeAll removes it again.
        WifiStateManager.addListener(RECORDER);
        // Called before the screen is built, so MainActivity starts as it does after the start-up
        // has finished.
        ControlApplication.onStartupFinished();
        return open(MainActivity.class);
    }

    /**
     * Opens a screen over the one shown, which is paused as the system pauses it: the new one is
     * created, started and resumed. back or closeAll ends it.
     */
    public static <T extends Activity> T open(Class<T> type) {
        // The shown screen is paused before the new one is created, as the system orders it. The
        // old screen is not stopped, so back only needs to resume it.
        if (!OPEN.isEmpty()) {
            OPEN.get(OPEN.size() - 1).pause();
        }
        // setup() takes the new screen through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        OPEN.add(controller);
        idle();
        return controller.get();
    }

    /** Leaves the screen shown, as the back key does: it ends and the one below resumes. */
    public static void back() {
        // Needs at least one open screen: with none, remove(-1) throws IndexOutOfBoundsException.
        OPEN.remove(OPEN.size() - 1).pause().stop().destroy();
        if (!OPEN.isEmpty()) {
            OPEN.get(OPEN.size() - 1).resume();
        }
        idle();
    }

    /** Stops the screen shown and brings it back, as when the user leaves the app and returns to it. */
    public static void leaveAndReturn() {
        // The screen stays the top of OPEN. It goes through the stop and restart pair that the
        // platform runs when the app goes to the background and comes back.
        OPEN.get(OPEN.size() - 1).pause().stop().restart().resume();
        idle();
    }

    /** Ends the screens opened, the one shown first, the Wi-Fi monitor of mainScreenSetUp and the recording of connection events. */
    public static void closeAll() {
        // Screens end from the top down, and each lower one is resumed before it ends in turn, so
        // every screen gets the same lifecycle that a series of back calls would give.
        while (!OPEN.isEmpty()) {
            OPEN.remove(OPEN.size() - 1).pause().stop().destroy();
            if (!OPEN.isEmpty()) {
                OPEN.get(OPEN.size() - 1).resume();
            }
        }
        if (wifiMonitor != null) {
            wifiMonitor.unregisterReceivers();
            wifiMonitor = null;
        }
        WifiStateManager.removeListener(RECORDER);
        idle();
    }

    /** Taps the row of the preference with the given key. */
    public static void tap(PreferenceActivity screen, String key) {
        // Rows are matched by identity against the object findPreference returns. A key that is
        // not listed on this screen fails with the AssertionError below.
        Preference preference = screen.findPreference(key);
        ListView list = screen.getListView();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            if (list.getAdapter().getItem(row) == preference) {
                // performItemClick needs a row view, so the adapter builds one for that position.
                // The click then reaches the list's item click listener, as a real tap does.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
                idle();
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    /**
     * Replaces the text of a field the way a keyboard does: the old text is deleted, then each
     * character is typed (one the virtual keyboard has no key for is committed as an input method
     * does). The field's input filters see every character.
     */
    public static void type(EditText field, String text) {
        field.requestFocus();
        // With all text selected, one DEL press deletes it and leaves the caret at 0. On an empty
        // field the press changes nothing.
        field.setSelection(0, field.length());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // The virtual keyboard map turns a character into the key presses that type it, for
        // example shift plus a letter key for a capital. It gives null, or KEYCODE_UNKNOWN, for a
        // character it has no key for.
        KeyCharacterMap keyboard = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (char c : text.toCharArray()) {
            KeyEvent[] keys = keyboard.getEvents(new char[] {c});
            if (keys == null || keys[0].getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
                // The selection is only a caret here, so the replace inserts c at the caret, as a
                // committed input method text would be.
                field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), String.valueOf(c));
            } else {
                for (KeyEvent key : keys) {
                    field.dispatchKeyEvent(key);
                }
            }
        }
        idle();
    }

    /** Chooses the entry with the given title in the context menu shown last; it must be enabled. */
    public static void chooseFromMenu(String title) {
        // The context menu is taken to be the newest AlertDialog, whose adapter lists the
        // MenuItems.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            MenuItem item = (MenuItem) items.getItem(i);
            // contentEquals compares a title given as any CharSequence, for example a Spanned one,
            // where String.equals would be false.
            if (title.contentEquals(item.getTitle())) {
                // A disabled entry fails the test instead of being clicked.
                assertTrue(title + " enabled", item.isEnabled());
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Runs every task due at the looper's current clock. Tasks posted with a delay beyond it stay
     * queued.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, with the clock kept in step with the real time that threads of the app
     * wait for, until the condition holds; fails after 10 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is real time, because threads of the app wait in real time, not on the
        // looper's clock.
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round sleeps 20 ms of real time and then moves the looper clock forward 20 ms.
            // Delayed main-thread work therefore falls due roughly when the waiting threads expect
            // it.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked once more here, so one that became true exactly at the deadline
        // still passes.
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    public static SharedPreferences settings() {
        // The file the app itself reads, by the name in SETTINGS, so a test can seed or inspect
        // stored settings.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }
}
