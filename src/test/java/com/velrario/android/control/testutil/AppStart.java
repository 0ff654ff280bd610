/*
 * Plays the phone's side of starting the app under Robolectric. It sets the shadowed Wi-Fi and
 * connectivity state, writes the connection preferences, and takes StartupActivity,
 * StartupPlumbActivity when asked for, and MainActivity through their lifecycles, passing intents
 * and results between them. launch fills the public fields splash, measured and main, and close
 * and MainScreen read them afterwards, so launch comes before close. runFor and waitFor sleep in
 * real time and advance the main looper's clock by the same 20 ms steps, so the app's own threads
 * and the work posted to the main looper keep pace.
 */
package com.velrario.android.control.testutil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.launch.StartupActivity;
import com.velrario.android.control.launch.StartupPlumbActivity;
import com.velrario.android.control.osc.subscription.SubscriptionThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone's part in starting the app: its Wi-Fi, the settings a user stored, the launcher
 * starting StartupActivity, the system running the activities the app starts, turning the screen
 * when StartupPlumbActivity asks for the other orientation, and handing back its result.
 */
public final class AppStart {

    /** The app's preferences file. */
    public static final String SETTINGS = "mgeu_android_control_app_phone_xair_global_preferences";

    /** The splash screen of the last start. */
    public StartupActivity splash;
    /** Whether the last start ran StartupPlumbActivity. */
    public boolean measured;
    /** The main screen the last start opened. */
    public ActivityController<MainActivity> main;

    /** The platform reports Wi-Fi enabled and connected, or disconnected, and broadcasts the change. */
    public static void wifi(boolean connected) {
        // Wi-Fi is switched on in both cases; only the network info for TYPE_WIFI differs between
        // connected and disconnected.
        Context app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // The detailed state and the state are kept matching, with subtype 0 and available set to
        // true.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
        // The broadcast tells receivers the state changed; idle runs them on the main looper
        // before this returns.
        app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores what the connection settings screen stores: the console address and demo mode. */
    public static void connectionSettings(String consoleAddress, boolean demoMode) {
        // commit writes synchronously, so the next launch reads the values. A null address passed
        // to putString removes the key, which demo relies on.
        RuntimeEnvironment.getApplication().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit()
                .putString("console_ip_address", consoleAddress).putBoolean("demo_mode", demoMode).commit();
    }

    /** Launches the app as the launcher does and runs it until the main screen is shown. */
    public void launch() throws InterruptedException {
        // Same as launch(false): no look away while the splash loads.
        launch(false);
    }

    /**
     * Launches the app and runs it until the main screen is shown; with lookAway the user leaves the
     * splash and comes back while it loads the configuration.
     */
    public void launch(boolean lookAway) throws InterruptedException {
        // setup takes the splash through create, start, post-create, resume and visible.
        ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class).setup();
        splash = startup.get();
        // peek leaves the intent queued. measured is true only when the first activity the splash
        // started is StartupPlumbActivity.
        Intent plumb = shadowOf(splash).peekNextStartedActivity();
        measured = plumb != null && plumb.getComponent().getClassName().equals(StartupPlumbActivity.class.getName());
        if (measured) {
            // Takes the plumb intent off the queue, so the later wait for a started activity sees
            // only what comes after it.
            shadowOf(splash).getNextStartedActivity();
            startup.pause().stop();
            // The splash is paused and stopped as when another activity covers it, and
            // StartupPlumbActivity is built from the very intent the splash sent.
            ActivityController<StartupPlumbActivity> measuring = Robolectric.buildActivity(StartupPlumbActivity.class, plumb).setup();
            // Turn the screen to the orientation it asks for, and back once it is done.
            for (int turns = 0; !measuring.get().isFinishing() && turns < 2; turns++) {
                // At most two turns. Requested orientation 0 is SCREEN_ORIENTATION_LANDSCAPE, so
                // the screen turns to landscape when asked for it and to portrait otherwise. The
                // loop stops early once the activity finishes.
                RuntimeEnvironment.setQualifiers(measuring.get().getRequestedOrientation() == 0 ? "+land" : "+port");
                measuring.configurationChange();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // If measuring has not finished after two turns, the launch fails here.
            assertTrue("measuring finished", measuring.get().isFinishing());
            // The screen ends in portrait, whatever the measuring asked for.
            RuntimeEnvironment.setQualifiers("+port");
            measuring.pause().stop().destroy();
            // The result code goes back to the splash with the original intent and no data, as
            // onActivityResult would get it.
            shadowOf(splash).receiveResult(plumb, shadowOf(measuring.get()).getResultCode(), null);
            // restart and resume bring the splash back to the front; with lookAway it is paused
            // and resumed once more while it loads.
            startup.restart().resume();
            if (lookAway) {
                startup.pause().resume();
            }
        }
        // Allows 10 s for the splash to start its next activity, which must be MainActivity.
        waitFor("the main screen started", 10000, () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().equals(MainActivity.class.getName()));
        // The splash must finish itself before it is destroyed. MainActivity is then built from
        // the intent the splash started, so it gets the same extras.
        waitFor("the splash goes away", 5000, splash::isFinishing);
        startup.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertNotNull(main.get().getWindow().getDecorView());
    }

    /** The user leaves the main screen; the app's subscription threads end. */
    public void close() throws InterruptedException {
        // Does nothing when no launch reached the main screen.
        if (main == null) {
            return;
        }
        main.pause().stop().destroy();
        // Waits up to 5 s until no live thread is a SubscriptionThread; getAllStackTraces lists
        // only live threads.
        waitFor("the subscription threads ended", 5000, () -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof SubscriptionThread) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Runs the main looper for ms of real time, its clock kept in step. */
    public static void runFor(long ms) throws InterruptedException {
        // Bounded by wall-clock time. Each pass sleeps 20 ms and moves the looper clock 20 ms, so
        // runFor(100) makes about five passes.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Runs the main looper, its clock kept in step with the real time the app's threads wait for,
     * until the condition holds; fails after timeoutMs.
     */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // One idle comes first, so work already posted is done before the condition is first
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked once more after the loop, so one met right at the deadline
        // passes and one never met fails with the given text.
        assertTrue("waited for " + what, condition.getAsBoolean());
    }
}
