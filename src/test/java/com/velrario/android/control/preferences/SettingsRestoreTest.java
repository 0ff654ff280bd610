/*
 * Checks that StartupActivity reads back every preference the settings screens write. The test
 * writes the preferences under their keys, creates and destroys the startup activity, and then
 * reads the resulting state from NetworkStatus, PresetList, and the OrientationLockProvider found
 * through ControlHub's event dispatcher. freshStart runs before the values are written and again
 * after the test, so they are the only ones set and later tests do not see them.
 */
package com.velrario.android.control.preferences;

import static com.velrario.android.control.testutil.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.velrario.android.control.app.monitor.assignments.PresetList;
import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.launch.StartupActivity;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.testutil.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start takes back what the settings screens stored, under the keys they store it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRestoreTest {

    @After
    public void backToAFreshStart() {
        Screens.freshStart();
    }

    @Test
    public void theStartRestoresWhatTheSettingsScreensStored() {
        Screens.freshStart();
        // commit writes synchronously, so every value is in place before StartupActivity is
        // created.
        settings().edit()
                .putBoolean("demo_mode", false)
                .putString("console_ip_address", "127.0.0.1")
                .putBoolean("wifi_lock_state", true)
                .putString("wifi_name_to_lock", "Stage")
                .putBoolean("wifi_keep_active_state", true)
                .putBoolean("mca_preset_auto_save", false)
                .putBoolean("screen_lock", true)
                .putBoolean("orientation_lock", true)
                .putInt("orientation_value", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                .commit();

        // Only create and destroy are run, so everything asserted below is restored during
        // creation of the startup activity.
        Robolectric.buildActivity(StartupActivity.class).create().destroy();

        NetworkStatus status = NetworkStatus.getInstance();
        assertFalse(status.isDemoMode());
        assertEquals("127.0.0.1", status.getDeviceConnection().getAddress().getHostAddress());
        assertTrue(status.isWifiLockEnabled());
        assertEquals("Stage", status.getSsid());
        // isOffline holds even though a console address was stored.
        assertTrue(status.isOffline());
        // mca_preset_auto_save stored as false leaves PresetList inactive.
        assertFalse(PresetList.getInstance().isActive());
        // The orientation lock is found by class through the hub's event dispatcher and cast.
        // Screen lock, orientation lock and the stored orientation value must all have come back.
        OrientationLockProvider lock = (OrientationLockProvider) ControlHub.getInstance().getEventDispatcher()
                .findProvider(OrientationLockProvider.class);
        assertTrue(lock.isScreenLocked());
        assertTrue(lock.isLocked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, lock.getOrientation());
    }
}
