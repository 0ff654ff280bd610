/*
 * Drives the analyzer screen through its options menu and checks what its text rows report. Each
 * test starts a ConsoleStandIn on the default port, sets up loopback Wi-Fi and the stored console
 * address, then opens GlobalSettings; teardown closes every screen before stopping the console.
 * Rows are read by their position in the screen's first view group, so the row constants must
 * follow the order in which the rows are added. Waits keep idling the main looper, because the
 * monitor threads post their reports to it.
 */
package com.velrario.android.control.fader;

import static com.velrario.android.control.testutil.Screens.idle;
import static com.velrario.android.control.testutil.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.bootstrap.AppBootstrap;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.notification.NotificationCenter;
import com.velrario.android.control.testutil.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ConsoleStandIn;

/**
 * The response-time analyzer (GlobalSettings), opened by its intent once the app has started,
 * measuring the console stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyzerScreenTest {

    /** The screen's rows, in the order GlobalSettings adds them. */
    private static final int TIMEOUT_DETECTION = 0, SUB_STATE = 2, CONT_AVG = 3, CONT_DROPS_CURRENT = 6,
            PARAM_STATE = 9, SPOT_AVG = 10, SPOT_DROP_TIMEOUT = 13, SPOT_DROPS = 14;

    private ConsoleStandIn console;
    private GlobalSettings screen;

    @Before
    public void openAnalyzer() throws Exception {
        // the analyzer's settings are static and outlive a screen
        GlobalSettings.dropTimeout = 3000;
        GlobalSettings.timeoutDetection = true;
        console = new ConsoleStandIn(ConsoleStandIn.DEFAULT_PORT);
        console.start();
        // what the start screen restores and the main screen sets up before the analyzer opens
        Screens.joinWifi("Stage", "127.0.0.1", "255.0.0.0", "02:00:00:00:00:09");
        Screens.settings().edit().putBoolean("demo_mode", false).putString("console_ip_address", "127.0.0.1").commit();
        AppBootstrap.restoreSettings(Screens.settings());
        Screens.mainScreenSetUp();
        Context app = RuntimeEnvironment.getApplication();
        NotificationCenter.getInstance().initialize((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE), app);
        screen = Screens.open(GlobalSettings.class);
    }

    @After
    public void closeAnalyzer() throws Exception {
        // Screens are closed before the console stops, the reverse of the order in which they were
        // set up.
        Screens.closeAll();
        console.stop();
    }

    /** Picks an item of the analyzer's options menu. */
    private void choose(int item) {
        // A fresh menu is built from onCreateOptionsMenu for each choice, so the item is looked up
        // as the screen defines it now. The assert fails if the screen does not handle the item,
        // and idle() runs whatever the choice posted.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertTrue(screen.onOptionsItemSelected(menu.findItem(item)));
        idle();
    }

    private String row(int index) {
        // The content frame holds one view, whose first child is the view group of rows; any
        // change to that nesting breaks every row read.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        return ((TextView) rows.getChildAt(index)).getText().toString();
    }

    /** The first number in a row, or -1 while it shows none. */
    private long number(int index) {
        // The leading " |-- " marker is stripped before the first, optionally negative, integer is
        // taken. For example, " |-- AVG resp time: 52 ms" gives 52, while " |-- AVG resp time: /
        // ms" holds no digits and gives -1.
        Matcher m = Pattern.compile("(-?\\d+)").matcher(row(index).replaceFirst("^ \\|-- ", ""));
        return m.find() ? Long.parseLong(m.group(1)) : -1;
    }

    private void waitForRow(int index, String text) throws InterruptedException {
        // The whole row text is compared, including the leading marker, so the text must be given
        // exactly as the row shows it.
        waitFor("\"" + text + "\" in row " + index, () -> row(index).equals(text));
    }

    /** Runs the main looper for a while, so reports the monitors post are shown. */
    private static void runFor(long ms) throws InterruptedException {
        // Bounded by wall-clock time: each pass idles and then sleeps 20 ms, so runFor(1500) makes
        // about 75 passes.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
    }

    @Test
    public void theMenuOffersEveryChoiceAndEachChangesWhatTheScreenShows() throws Exception {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // offered, but not chosen here: their subscriptions name channel indices 33..63 and
        // parameters this console's registry does not hold, so building them throws
        for (int item : new int[] {R.id.menu_analyzer_subs_mid_spread, R.id.menu_analyzer_subs_mid_mass,
                R.id.menu_analyzer_subs_high_spread, R.id.menu_analyzer_subs_high_mass}) {
            assertNotNull(menu.findItem(item));
        }
        // Mode and state rows are checked at once after each choice, while the drop-timeout rows
        // are waited for.
        choose(R.id.menue_analyzer_param_spot);
        assertEquals("Param State: SPOT", row(PARAM_STATE));
        choose(R.id.menue_analyzer_param_cont);
        assertEquals("Param State: CONTINUE", row(PARAM_STATE));
        choose(R.id.menu_analyzer_subs_low);
        assertEquals("Sub State: LOW", row(SUB_STATE));
        choose(R.id.menu_analyzer_subs_off);
        assertEquals("Sub State: OFF", row(SUB_STATE));
        choose(R.id.menue_analyzer_timeoutdetection);
        assertEquals("Timeout Detection: false", row(TIMEOUT_DETECTION));
        choose(R.id.menu_analyzer_droptimeout_dec);
        // One step down from the 3000 ms set before the test shows 2000, and one step up shows
        // 3000 again.
        waitForRow(SPOT_DROP_TIMEOUT, " |-- DROP timeout: 2000 ms");
        choose(R.id.menu_analyzer_droptimeout_inc);
        waitForRow(SPOT_DROP_TIMEOUT, " |-- DROP timeout: 3000 ms");
    }

    @Test
    public void aLoadIsSubscribedAndAnsweredUntilTheLoadIsSwitchedOff() throws Exception {
        choose(R.id.menu_analyzer_subs_low);
        // The average only rises above zero once answers to the low load arrive. Switching the
        // load off must blank it to "/" at once and keep it blank through 1.5 s of looping, so no
        // answer arrives late.
        waitFor("the console's answers averaged", () -> number(CONT_AVG) > 0);
        choose(R.id.menu_analyzer_subs_off);
        assertEquals(" |-- AVG resp time: / ms", row(CONT_AVG));
        runFor(1500);
        assertEquals(" |-- AVG resp time: / ms", row(CONT_AVG));
    }

    @Test
    public void spotModeSendsOneFaderAtATimeAndShowsTheResponseTimes() throws Exception {
        choose(R.id.menue_analyzer_param_spot);
        // in spot mode each next fader is sent by a SpotWorker once the previous one was answered
        waitFor("several spots answered", () -> row(SPOT_DROPS).matches(" \\|-- DROPs total / SPOTs: 1 / \\d\\d+ => .*"));
        assertTrue(row(SPOT_AVG), row(SPOT_AVG).matches(" \\|-- AVG resp time: \\d+ ms"));
    }

    @Test
    public void measuringStartsAgainWhenTheScreenComesBack() throws Exception {
        choose(R.id.menu_analyzer_subs_low);
        waitFor("the console's answers averaged", () -> number(CONT_AVG) > 0);
        // After the screen is left and opened again, both monitor threads the screen holds must be
        // running.
        Screens.leaveAndReturn();
        waitFor("the monitors running again", () -> screen.continuousThread.isAlive() && screen.spotThread.isAlive());
    }

    @Test
    public void theContinuousMonitorAveragesTheAnswersOfASecond() throws Exception {
        choose(R.id.menu_analyzer_subs_low);
        // the stand-in answers every 50 ms, as the monitor expects, on a link that loses nothing
        waitFor("an average near 50 ms", () -> number(CONT_AVG) >= 30 && number(CONT_AVG) <= 90);
        long drops = number(CONT_DROPS_CURRENT);
        assertTrue("drops " + drops, drops < 5);
    }

    @Test
    public void timeoutDetectionSwitchesTheSubscriptionWatchdog() throws Exception {
        choose(R.id.menu_analyzer_subs_low);
        waitFor("the console's answers averaged", () -> number(CONT_AVG) > 0);
        // With detection off, 1 s of uptime plus 2 s of looping after the console stops must
        // report no loss. With detection on again, one more second of uptime must lead to
        // DEVICE_CONNECTION_STATUS_BECAME_LOST in Screens.EVENTS.
        choose(R.id.menue_analyzer_timeoutdetection);
        assertEquals("Timeout Detection: false", row(TIMEOUT_DETECTION));
        console.stop();
        // the watchdog counts silence on the system's uptime clock, which Robolectric moves on here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runFor(2000);
        assertFalse(Screens.EVENTS.contains(ConnectionEvent.DEVICE_CONNECTION_STATUS_BECAME_LOST));

        choose(R.id.menue_analyzer_timeoutdetection);
        assertEquals("Timeout Detection: true", row(TIMEOUT_DETECTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the console reported lost", () -> Screens.EVENTS.contains(ConnectionEvent.DEVICE_CONNECTION_STATUS_BECAME_LOST));
    }

    @Test
    public void aDropTimeoutOfMinusOneStopsTheSpotMonitor() throws Exception {
        // Two steps down from 3000 reach 1000 ms, and a third step sets -1, which ends the spot
        // thread. The join waits up to a second for that, and the spot average then stays blank.
        choose(R.id.menu_analyzer_droptimeout_dec);
        choose(R.id.menu_analyzer_droptimeout_dec);
        waitForRow(SPOT_DROP_TIMEOUT, " |-- DROP timeout: 1000 ms");
        choose(R.id.menu_analyzer_droptimeout_dec);
        screen.spotThread.join(1000);
        assertFalse(screen.spotThread.isAlive());
        runFor(1500);
        assertEquals(" |-- AVG resp time: / ms", row(SPOT_AVG));
        // the next step up measures again
        choose(R.id.menu_analyzer_droptimeout_inc);
        // From -1, one step up lands on 1000 ms, not 0.
        waitForRow(SPOT_DROP_TIMEOUT, " |-- DROP timeout: 1000 ms");
    }

    @Test
    public void aSpotNotAnsweredWithinTheDropTimeoutIsSentAgainAndCountedAsADrop() throws Exception {
        choose(R.id.menu_analyzer_droptimeout_dec);
        choose(R.id.menu_analyzer_droptimeout_dec);
        waitForRow(SPOT_DROP_TIMEOUT, " |-- DROP timeout: 1000 ms");
        // With a 1000 ms timeout and the console silent for 2.6 s, the pending spot runs out at
        // least twice before a new console on the same port answers again.
        console.stop();
        runFor(2600);
        console = new ConsoleStandIn(ConsoleStandIn.DEFAULT_PORT);
        console.start();
        // fewer than one drop is shown as 1, so 2 or more are drops counted
        waitFor("two drops shown", () -> number(SPOT_DROPS) >= 2);
    }
}
