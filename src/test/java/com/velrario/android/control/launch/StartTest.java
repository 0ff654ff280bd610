/*
 * Launches the app twice through AppStart against the same preferences file, AppStart.SETTINGS.
 * The first start must measure the screen and store the results together with the
 * configuration-complete flag. The second start must skip measuring and apply the stored
 * keep-screen-on and landscape settings to the main screen.
 */
package com.velrario.android.control.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theFirstStartMeasuresAndSavesALaterStartSkipsMeasuring() throws Exception {
        AppStart start = new AppStart();
        start.launch(true);
        assertTrue("the first start measures", start.measured);
        // left and resumed while loading, the splash still opens the main screen once
        AppStart.runFor(1000);
        // After a further second of looping, no further activity has been started from the splash.
        assertNull(shadowOf(start.splash).getNextStartedActivity());
        SharedPreferences settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppStart.SETTINGS, Context.MODE_PRIVATE);
        assertTrue(settings.getBoolean("startup_app_configuration_complete", false));
        // The usable area in both orientations of Robolectric's 320 x 470 dp screen.
        assertEquals(320, settings.getInt("runtimeconfiguration_pwdp", 0));
        assertTrue(settings.getInt("runtimeconfiguration_phdp", 0) > 320);
        assertEquals(470, settings.getInt("runtimeconfiguration_lwdp", 0));
        assertTrue(settings.getInt("runtimeconfiguration_lhdp", 0) < 320);
        start.close();

        // What the app settings screen stores: screen kept on, orientation locked to landscape.
        settings.edit().putBoolean("screen_lock", true).putBoolean("orientation_lock", true)
                .putInt("orientation_value", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).commit();
        start.launch();
        assertFalse("a later start does not measure again", start.measured);
        MainActivity main = start.main.get();
        // Both stored settings must show on the main window: FLAG_KEEP_SCREEN_ON set, and the
        // requested orientation equal to the stored landscape value.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        start.close();
    }
}
