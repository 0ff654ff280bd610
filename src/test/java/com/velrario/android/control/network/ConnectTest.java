/*
 * Starts the app against a ConsoleStandIn on loopback and waits for three things in turn: the
 * device connection reaching CONNECTED, the status-bar button showing it, and a name that was set
 * on the console beforehand appearing on the main screen. Fields are built anew for each test, and
 * tearDown closes the app before stopping the console.
 */
package com.velrario.android.control.network;


import android.widget.ImageButton;
import android.widget.TextView;

import com.osc.core.OscMessage;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.events.connection.ConnectionState;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.testutil.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;

import standin.ConsoleStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private final ConsoleStandIn console = new ConsoleStandIn(ConsoleStandIn.DEFAULT_PORT);
    private final AppStart app = new AppStart();

    @After
    public void tearDown() throws Exception {
        app.close();
        console.stop();
    }

    @Test
    public void afterInfoTheConsoleIsConnectedAndItsValuesShow() throws Exception {
        console.start();
        // Someone names the first mix bus on the console.
        byte[] naming = new OscMessage("/bus/1/config/name", Collections.singletonList("Wedges")).getByteArray();
        // The name is sent as an OSC message over UDP from a separate socket to the console's port
        // before the app starts. The app can therefore only show it after fetching it from the
        // console.
        try (DatagramSocket desk = new DatagramSocket()) {
            desk.send(new DatagramPacket(naming, naming.length, InetAddress.getLoopbackAddress(), console.getPort()));
        }
        // Wi-Fi and the console address are both set before launch, so the first start already
        // finds a network and an address.
        AppStart.wifi(true);
        AppStart.connectionSettings("127.0.0.1", false);

        app.launch();

        AppStart.waitFor("the console connected", 10000,
                () -> NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED);
        MainActivity main = app.main.get();
        ImageButton connection = (ImageButton) main.findViewById(R.id.status_bar_connection_button);
        // The button's background level is compared with the ConnectionState ordinal; a level
        // equal to CONNECTED.ordinal() means the connected state is drawn.
        AppStart.waitFor("the connection button shows it", 2000,
                () -> connection.getBackground().getCurrent().getLevel() == ConnectionState.CONNECTED.ordinal());
        TextView busName = (TextView) main.findViewById(R.id.status_bar_scribble_strip_mixbus_name_left_or_mono_or_none);
        // contentEquals compares against whatever CharSequence the view holds; 5 s are allowed for
        // the name to be fetched and shown.
        AppStart.waitFor("the console's bus name shows", 5000, () -> "Wedges".contentEquals(busName.getText()));
    }
}
