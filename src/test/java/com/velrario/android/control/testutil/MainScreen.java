package com.velrario.android.control.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.androidextended.ui.FragmentPager;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;

import standin.ConsoleStandIn;

/**
 * The user's side of the main screen: the app started against the console stand-in on the
 * loopback address (set through the app's own connection setting) or in demo mode, a finger on
 * its views, turning the phone.
 */
public final class MainScreen {

    /** The start that opened the main screen. */
    public final AppStart start = new AppStart();
    /** The stand-in the app talks to, null in demo mode. */
    public ConsoleStandIn console;

    /** Starts the stand-in on the console port, stores 127.0.0.1 as the console address and starts the app until it is connected. */
    public static MainScreen connected() throws Exception {
        // The loop retries while the port is taken. Each BindException sets console back to null
        // and sleeps 100 ms, allowing 3000 tries, about five minutes, before the assertion fails.
        MainScreen screen = new MainScreen();
        for (int tries = 0; screen.console == null; tries++) {
            try {
                screen.console = new ConsoleStandIn(ConsoleStandIn.DEFAULT_PORT);
                screen.console.start();
            } catch (BindException e) {
                screen.console = null;
                // another test run may hold the console port for a while
                assertTrue("the console port is free", tries < 3000);
                Thread.sleep(100);
            }
        }
        try {
            // State is reset before Wi-Fi and the preferences are set, so the launch reads only
            // these values.
            freshProcess();
            AppStart.wifi(true);
            AppStart.connectionSettings("127.0.0.1", false);
            screen.start.launch();
            // Allows up to 10 s for the connection, then runs the looper 500 ms more before the
            // screen is returned.
            AppStart.waitFor("the console connected", 10000, () ->
                    NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED);
            screen.run(500);
        } catch (Exception | AssertionError e) {
            // the console port is free for the next test
            screen.console.stop();
            // AssertionError is caught as well, since the waits fail with it rather than with an
            // exception; in both cases the console is stopped and the failure rethrown.
            throw e;
        }
        return screen;
    }

    /** Starts the app with demo mode switched on in the connection settings. */
    public static MainScreen demo() throws Exception {
        // console stays null here, which close checks; the null address removes any stored console
        // address.
        MainScreen screen = new MainScreen();
        freshProcess();
        AppStart.wifi(true);
        AppStart.connectionSettings(null, true);
        screen.start.launch();
        screen.run(300);
        return screen;
    }

    /**
     * What a new process starts with, where an earlier start in this JVM left it otherwise
     * (Robolectric keeps static state): no values known, no buses linked, bus 1 selected, no MCA
     * group open, demo mode not asked for by a dialog. Before the first start nothing is touched, since the
     * start-up creates the app's hub itself.
     */
    private static void freshProcess() throws Exception {
        // Before the first start in this JVM there is nothing to reset, and the hub is not there
        // to call.
        if (!ControlApplication.isInitialized()) {
            return;
        }
        ControlHub.getInstance().clearSharedState();
        // Unlinks each pair by its odd first bus: with busCount 6, the pairs starting at buses 1,
        // 3 and 5 are unlinked.
        for (int bus = 1; bus < MixBusManager.getInstance().busCount; bus += 2) {
            MixBusManager.getInstance().setPairLinked(bus, false);
        }
        MixBusManager.getInstance().selectBus(1);
        // The MCA monitor is found through the hub's event dispatcher and given the value stored
        // under /mca/asstablestate in the hub's settings through getMap.
        McaMonitor groups = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
        groups.getMap(ControlHub.getInstance().getSettings().lookup("/mca/asstablestate"), "/mca/asstablestate", 0, false);
        // demoRequested is private to NetworkStatus, so it is set through reflection; if the field
        // is renamed, getDeclaredField throws and every start fails.
        Field demoRequested = NetworkStatus.class.getDeclaredField("demoRequested");
        demoRequested.setAccessible(true);
        demoRequested.setBoolean(NetworkStatus.getInstance(), false);
    }

    public MainActivity activity() {
        return start.main.get();
    }

    public <T extends View> T view(int id) {
        // Unchecked cast: the caller's target type decides T, so a wrong type throws
        // ClassCastException where the result is assigned.
        return (T) activity().findViewById(id);
    }

    /** The view of page position of the pager. */
    public View page(int pagerId, int position) {
        ViewPager pager = view(pagerId);
        // The adapter must be a FragmentPager; the page's view is null while its fragment has not
        // created one.
        return ((FragmentPager) pager.getAdapter()).getItem(position).getView();
    }

    /** A finger swipes the pager one page to the left. */
    public void swipeLeft(int pagerId) throws InterruptedException {
        ViewPager pager = view(pagerId);
        // Ten fake-drag steps of a tenth of the width add up to one full page. With a width of
        // 1080, each step moves -108 pixels, and the negative offset moves the content left,
        // toward the next page.
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getWidth() / 10f);
        }
        pager.endFakeDrag();
        run(500);
    }

    /** Runs the main looper for about ms, in step with real time for the app's threads. */
    public void run(long ms) throws InterruptedException {
        // Steps of 20 ms starting at 0, so the time is rounded up to a multiple of 20: run(50)
        // takes three steps, 60 ms.
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits until the stand-in has received a request holding the given text; returns the last one. */
    public String received(String text) throws InterruptedException {
        // A one-element array holds the result because the lambda may only capture effectively
        // final locals. Every check scans all requests, so the array ends up holding the last
        // match.
        String[] found = new String[1];
        AppStart.waitFor("the console received " + text, 5000, () -> {
            for (String request : console.received()) {
                if (request.contains(text)) {
                    found[0] = request;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Turns the phone; the main screen is created again in the other orientation. */
    public void turn(boolean landscape) throws InterruptedException {
        // The new qualifier plus configurationChange recreates the activity as a turn of the phone
        // would. If the new window is not attached, visible attaches it so its views can be found
        // and drawn.
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        start.main.configurationChange();
        if (!activity().getWindow().getDecorView().isAttachedToWindow()) {
            start.main.visible();
        }
        run(300);
    }

    /** A finger goes down on the view's middle and up again. */
    public void tap(View view) throws InterruptedException {
        // Down and up share one down time and come back to back, so the view sees a short tap; run
        // then lets the click handling finish.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN);
        touch(view, down, MotionEvent.ACTION_UP);
        run(100);
    }

    /** Two taps in quick succession. */
    public void doubleTap(View view) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN);
        touch(view, down, MotionEvent.ACTION_UP);
        // Only 50 ms of looper time passes between the two taps, with no real sleep, so the second
        // down follows the first closely enough to count as quick succession.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        long second = SystemClock.uptimeMillis();
        touch(view, second, MotionEvent.ACTION_DOWN);
        touch(view, second, MotionEvent.ACTION_UP);
        run(400);
    }

    /** A finger goes down on the view, holds it for ms, and goes up. */
    public void hold(View view, long ms) throws InterruptedException {
        // The up keeps the first down time, so the view sees one press lasting about ms.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN);
        run(ms);
        touch(view, down, MotionEvent.ACTION_UP);
        run(100);
    }

    /**
     * A finger goes down on the view, moves dx, dy pixels (right, down are positive) in steps, and
     * goes up. The path is fixed on the screen from where the finger went down, whatever the view does.
     */
    public void drag(View view, float dx, float dy) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        // The start point is fixed once, at the view's middle. Move n lands at x + dx·n/10, so
        // with dx 100 the finger steps through +10, +20 … +100, and the up lands at the full
        // offset.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        touchAt(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            // 20 ms of looper time between moves gives the gesture a finite speed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            touchAt(view, down, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10);
        }
        touchAt(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        run(200);
    }

    /** A touch event at the view's middle. */
    private static void touch(View view, long downTime, int action) {
        // The middle is measured anew for each event, so a view that has moved gets the touch at
        // its current middle.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        touchAt(view, downTime, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A touch event at x, y on the screen (the raw position), given to the view where it is now. */
    private static void touchAt(View view, long downTime, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The event is made in raw screen coordinates, then offset by the view's position, since
        // dispatchTouchEvent takes view-local ones. For a view at 100,200, a touch at 150,250
        // arrives at 50,50. The event is recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.offsetLocation(-at[0], -at[1]);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Draws a view as the screen shows it. */
    public static Bitmap draw(View view) {
        // The view must already be laid out: createBitmap throws IllegalArgumentException for a
        // width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the whole window into a PNG in the build directory; returns the file. */
    public File screenshot(String name) throws IOException {
        Bitmap bitmap = draw(activity().getWindow().getDecorView());
        // the build directory holds the test classes and with them the test resources
        File file = new File(new File(MainScreen.class.getClassLoader().getResource("robolectric.properties").getPath())
                .getParentFile().getParentFile(), name + ".png");
        // The file goes into the parent of the folder holding robolectric.properties; PNG is
        // lossless, so quality 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Ends the main screen and the stand-in, and leaves the static state as a new process has it for later tests. */
    public void close() throws Exception {
        // finally stops the console and resets the state even when closing the screen fails, so
        // the port is free for the next test.
        try {
            start.close();
        } finally {
            if (console != null) {
                console.stop();
            }
            freshProcess();
        }
    }
}
