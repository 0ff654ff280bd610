/*
 * Sends an OSC "/info" request to one address through ConnectionManager's shared ports and waits
 * up to two seconds for a reply. ping tears down any earlier listener, opens the outgoing session
 * and the incoming socket, starts a PingTimeoutTask, then registers a PingResponseHandler and
 * sends the request. The handler and the timeout task both report to checker.onPingResponse and
 * both stop listening, close the shared ports and null pingSocket, so whichever finishes first
 * ends the exchange.
 */
package com.velrario.android.control.preferences.connection;

import com.velrario.android.control.network.ConnectionManager;
import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.exception.SendException;
import com.osc.core.OscMessage;
import com.osc.core.OscPortIn;
import com.osc.core.OscPortOut;

import java.net.InetAddress;
import java.net.SocketException;

/**
 * Pings a device with an "/info" request and waits for its answer.
 */
public class DevicePinger {

    /**
     * Holds the last address that answered as a wrong device and is cleared by a valid answer.
     * hasWrongDevice() reports whether it is non-null.
     */
    static InetAddress wrongDeviceAddress = null;

    final DeviceConnectionChecker checker;

    private static final DevicePinger instance = new DevicePinger();

    private Thread timeoutThread = null, pingThread = null;
    /**
     * Package-visible because PingResponseHandler and PingTimeoutTask stop and null it; null means
     * no ping is waiting.
     */
    OscPortIn pingSocket = null;
    OscPortOut pingSession = null;

    private DevicePinger() {
        this.checker = DeviceConnectionChecker.getInstance();
    }

    /**
     * @return the instance
     */
    public static DevicePinger getInstance() {
        return instance;
    }

    public static void clearWrongDevice() {
        wrongDeviceAddress = null;
    }

    public static boolean hasWrongDevice() {
        return wrongDeviceAddress != null;
    }

    public void ping(InetAddress deviceAddress) throws ControlException {
        // Stops any earlier listener, interrupts both threads and closes the shared ports before
        // new ones are opened.
        closePingSocket();
        openPingSession(deviceAddress);
        String BROADCAST_IP = "10.100.1.255";
        // An address whose text equals this broadcast address is refused with ControlException
        // after the outgoing session is opened and before anything listens.
        if (BROADCAST_IP != null && deviceAddress.getHostAddress().equals(BROADCAST_IP)) {
            throw new ControlException();
        }
        openPingSocket();
        // The timeout starts before the listener is added, so its two-second window covers the
        // whole exchange.
        startTimeoutThread(deviceAddress);
        pingSocket.addListener("/info",
                new PingResponseHandler(this, deviceAddress, "ping", deviceAddress));
        pingSocket.startListening();
        OscMessage message = new OscMessage("/info");
        try {
            // A SendException is swallowed; the missing answer is then reported by the timeout
            // task.
            pingSession.send(message);
        } catch (final SendException e) {

        }
    }

    /**
     * Interrupting the timeout thread does not cancel it: it wakes early and still reports a
     * timeout if the socket is listening.
     */
    public void stopThreads() {
        if (timeoutThread != null && timeoutThread.isAlive()) {
            timeoutThread.interrupt();
        }
        if (pingThread != null && pingThread.isAlive()) {
            pingThread.interrupt();
        }
    }

    private void closePingSocket() {
        if (pingSocket != null) {
            if (pingSocket.isListening()) {
                pingSocket.stopListening();
            }
            stopThreads();
            ConnectionManager.getInstance().closeShared();
        }
    }

    private void openPingSession(final InetAddress deviceAddress) throws ControlException {
        try {
            pingSession = ConnectionManager.getInstance().getSharedPortOut(deviceAddress);
        } catch (final SocketException e) {

            throw new ControlException();

        }
    }

    private void openPingSocket() throws ControlException {
        try {
            pingSocket = ConnectionManager.getInstance().getSharedPortIn();
        } catch (final SocketException e) {
            throw new ControlException();
        }

    }

    private void startTimeoutThread(final InetAddress deviceAddress) {
        timeoutThread = new Thread(new PingTimeoutTask(this, deviceAddress));
        timeoutThread.start();
    }

    /**
     * Shares stopThreads with ping, so starting a delay during a ping also wakes the timeout task
     * early.
     */
    public void startDelayThread(final PingListener listener) {
        stopThreads();
        pingThread = new PingDelayThread(this, listener);
        pingThread.start();
    }

}
