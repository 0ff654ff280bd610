/*
 * Runs a full app start from end to end. A ConsoleStandIn answers OSC over UDP on its default
 * port, and the app is launched through AppStart with Wi-Fi on and the console address set to
 * loopback. The test then waits for the link and for a console value to reach the status bar,
 * rotates to landscape and renders the decor view into a PNG. The helper ask talks to the same
 * port as a separate client, so the test can compare what the console holds with what the app
 * shows. Settings are applied before launch, and the screenshot is taken only after rotation and a
 * settling run.
 */
package com.velrario.android.control;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.osc.core.OscMessage;
import com.osc.core.OscParser;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import standin.ConsoleStandIn;

/**
 * Starts the app against the console stand-in, doing only what the phone does, and leaves a
 * screenshot of the main screen in target/start-example.png. Run it with
 * {@code mvn -B test -Dtest=StartExample}. It starts the stand-in itself unless one already listens
 * (java -cp target/classes stubs/console/standin/ConsoleStandIn.java).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        ConsoleStandIn console = new ConsoleStandIn(ConsoleStandIn.DEFAULT_PORT);
        // start throws BindException when DEFAULT_PORT is already taken; the test then carries on
        // against whatever listens there.
        try {
            console.start();
        } catch (BindException listening) {
            // Nulling the reference means the final stop is skipped for a console this test did
            // not start.
            console = null; // a stand-in started separately answers
        }
        // The phone: Wi-Fi connected; the user's settings: the console at this machine, demo mode off.
        AppStart.wifi(true);
        AppStart.connectionSettings("127.0.0.1", false);

        AppStart app = new AppStart();
        app.launch();
        // The link is judged from the NetworkStatus singleton's device connection, not from any
        // view, so the wait ends as soon as the status reads CONNECTED.
        AppStart.waitFor("the console connected", 10000,
                () -> NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED);
        // Live values: the status bar takes the colour the console holds for mix bus 1.
        Object colour = ask("/bus/1/config/color");
        View busStrip = app.main.get().findViewById(R.id.status_bar_scribble_strip_container);
        // equals is called on the boxed reply against the boxed int level, so the wait can end
        // only if the console returns an Integer equal to the background's drawable level; a Float
        // reply never matches.
        AppStart.waitFor("the console's values shown", 5000, () -> colour.equals(busStrip.getBackground().getLevel()));

        // The phone turned: the input pages show the channels' names, send levels and meters.
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange may recreate the activity, which is why every view after this point
        // is fetched again through app.main.get().
        app.main.configurationChange();
        // A recreated activity's window may not be attached yet; visible() attaches it so that the
        // decor view has a size to draw.
        if (!app.main.get().getWindow().getDecorView().isAttachedToWindow()) {
            app.main.visible();
        }
        AppStart.runFor(2000);

        View screen = app.main.get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Under NATIVE graphics mode, draw
        // produces real pixels rather than an empty canvas.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target", "start-example.png");
        // mkdirs returns false when target already exists, so its result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress returns false if encoding fails, and the assert turns that into a test
            // failure; PNG is lossless, so the quality of 100 has no effect.
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());

        // The app is closed before the console is stopped; console is non-null only when this test
        // started it itself.
        app.close();
        if (console != null) {
            console.stop();
        }
    }

    /** Asks the console for the value of an address, as any OSC client may. */
    private static Object ask(String address) throws Exception {
        // A fresh socket bound to any free local port is closed by try-with-resources even when
        // receive times out.
        try (DatagramSocket client = new DatagramSocket()) {
            // With a 2000 ms timeout, receive throws SocketTimeoutException instead of blocking
            // forever if no reply comes.
            client.setSoTimeout(2000);
            byte[] request = new OscMessage(address).getByteArray();
            client.send(new DatagramPacket(request, request.length, InetAddress.getLoopbackAddress(), ConsoleStandIn.DEFAULT_PORT));
            // Replies longer than 1024 bytes are cut to the buffer size by DatagramPacket.
            DatagramPacket reply = new DatagramPacket(new byte[1024], 1024);
            client.receive(reply);
            // Only getLength bytes are parsed, not the whole buffer, and the first argument is
            // returned, so a reply without arguments throws ArrayIndexOutOfBoundsException.
            return ((OscMessage) new OscParser().convert(reply.getData(), reply.getLength())).getArguments()[0];
        }
    }
}
