/*
 * Runs the app against a ConsoleStandIn that reports the first known model with firmware "1.08".
 * It checks that the console's reply is taken in, yet the device connection does not become
 * CONNECTED.
 */
package com.velrario.android.control.network;

import static org.junit.Assert.assertNotEquals;

import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.console.ConsoleModel;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.testutil.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ConsoleStandIn;

@RunWith(RobolectricTestRunner.class)
public class RefusedConsoleTest {

    /** A known model with a firmware version the app refuses (ConsoleModel.isSupportedVersion). */
    private final ConsoleStandIn console = new ConsoleStandIn(ConsoleStandIn.DEFAULT_PORT,
            ConsoleModel.values()[0].getModelId(), "1.08");
    private final AppStart app = new AppStart();

    @After
    public void tearDown() throws Exception {
        app.close();
        console.stop();
    }

    @Test
    public void aConsoleWithARefusedFirmwareIsNotConnected() throws Exception {
        console.start();
        AppStart.wifi(true);
        AppStart.connectionSettings("127.0.0.1", false);
        app.launch();

        // The app takes the /info reply, then keeps asking.
        AppStart.waitFor("the console's reply taken", 10000,
                () -> "1.08".equals(NetworkStatus.getInstance().getDeviceConnection().getFirmwareVersion()));
        // Three more seconds of looping give the app time to connect if it were going to, before
        // the status is checked.
        AppStart.runFor(3000);
        assertNotEquals(ConnectionStatus.CONNECTED, NetworkStatus.getInstance().getDeviceConnection().getStatus());
    }
}
