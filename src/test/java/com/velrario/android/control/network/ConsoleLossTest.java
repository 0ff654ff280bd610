/*
 * Checks the loss and return of a connected console. MainScreen.connected() provides a main screen
 * already connected to a ConsoleStandIn. The console is stopped until the app marks it
 * disconnected and posts the console-lost notification. A new console on the same port must then
 * be found again, and the notification withdrawn.
 */
package com.velrario.android.control.network;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ImageButton;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.connection.ConnectionStatus;
import com.velrario.android.control.events.connection.ConnectionState;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.notification.type.NotificationType;
import com.velrario.android.control.testutil.AppStart;
import com.velrario.android.control.testutil.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ConsoleStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConsoleLossTest {

    private MainScreen screen;

    @After
    public void tearDown() throws Exception {
        // screen stays null if connecting fails, in which case there is nothing to close.
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void whenTheConsoleStopsAnsweringItIsLostAndWhenItAnswersAgainItReconnects() throws Exception {
        screen = MainScreen.connected();

        screen.console.stop();
        ImageButton connection = screen.view(R.id.status_bar_connection_button);
        // Both the connection status and the button's background level must show DISCONNECTED in
        // the same poll, within 5 s of the console going quiet.
        AppStart.waitFor("the console marked disconnected", 5000,
                () -> NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.DISCONNECTED
                        && connection.getBackground().getCurrent().getLevel() == ConnectionState.DISCONNECTED.ordinal());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the value getGroup() gives for the console-lost type.
        assertNotNull("console lost is notified",
                shadowOf(notifications).getNotification(NotificationType.CONSOLE_CONNECTION_IS_LOST.getGroup()));

        // A new instance on the same port answers again in place of the stopped one; it is stored
        // back in screen.console, so the field holds the running instance.
        screen.console = new ConsoleStandIn(ConsoleStandIn.DEFAULT_PORT);
        screen.console.start();
        AppStart.waitFor("the console reconnected", 10000,
                () -> NetworkStatus.getInstance().getDeviceConnection().getStatus() == ConnectionStatus.CONNECTED
                        && connection.getBackground().getCurrent().getLevel() == ConnectionState.CONNECTED.ordinal());
        // The notification is only expected to clear after the reconnect, so this wait starts once
        // the connected state has been seen.
        AppStart.waitFor("console lost cleared", 5000, () ->
                shadowOf(notifications).getNotification(NotificationType.CONSOLE_CONNECTION_IS_LOST.getGroup()) == null);
    }
}
