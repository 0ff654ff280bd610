/*
 * Checks that the single ControlHub's event dispatcher can find a provider by its class. For each
 * of three provider classes, it must hand back an object of that very class, so a caller can look
 * a provider up by class and cast the result without a check.
 */
package com.velrario.android.control;

import static org.junit.Assert.assertTrue;

import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.events.SimpleEventDispatcher;
import com.velrario.android.control.events.connection.ConnectionStateProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    @Test
    public void theHubFindsItsProvidersByTheClassesCallersName() {
        SimpleEventDispatcher providers = ControlHub.getInstance().getEventDispatcher();
        // instanceof is false for null, so each assert fails both when no provider is registered
        // for the class and when the wrong type comes back.
        assertTrue(providers.findProvider(McaMonitor.class) instanceof McaMonitor);
        assertTrue(providers.findProvider(OrientationLockProvider.class) instanceof OrientationLockProvider);
        assertTrue(providers.findProvider(ConnectionStateProvider.class) instanceof ConnectionStateProvider);
    }
}
