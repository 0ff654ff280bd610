package com.velrario.android.control.network;

import com.osc.core.OscPortIn;
import com.osc.core.OscPortOut;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.exception.StopTimeoutException;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Manages the complete network stuff needed for communicating with the mixer.
 * 
 */
public class ConnectionManager {

    /**
     * Per-instance connection, built for the device connection's address. It is independent of the
     * static shared one.
     */
    private DatagramSocket socket = null;
    private OscPortIn portIn = null;
    private OscPortOut portOut = null;

    /**
     * Static shared connection, tied to sharedAddress.
     */
    private static DatagramSocket sharedSocket = null;
    private static OscPortIn sharedPortIn = null;
    private static OscPortOut sharedPortOut = null;
    private static InetAddress sharedAddress = null;

    static ConnectionManager instance = new ConnectionManager();

    /**
     * private constructor for ConnectionManager - let's make this a singleton
     */
    private ConnectionManager() {
    }

    /**
     * implementation of the singleton pattern
     */
    public static ConnectionManager getInstance() {
        return ConnectionManager.instance;
    }



    /**
     * Uses the last shared address. While none has been set, every call rebuilds the shared socket
     * with a null peer address.
     */
    public OscPortIn getSharedPortIn() throws SocketException {
        this.connectShared(null);

        return sharedPortIn;
    }

    public OscPortOut getSharedPortOut(final InetAddress consoleAddress) throws SocketException {
        this.connectShared(consoleAddress);

        // Stored after connectShared compared against the previous value, so a new console address
        // causes exactly one rebuild.
        sharedAddress = consoleAddress;

        return sharedPortOut;
    }

    public static InetAddress getSharedAddress() {
        return sharedAddress;
    }

    /**
     * The static fields are nulled so the next shared getter builds a new socket.
     */
    public void closeShared() {
        this.disconnectShared();

        if (sharedSocket != null) {
            if (!sharedSocket.isClosed()) {
                sharedSocket.getLocalPort();
                sharedSocket.close();
            }
            sharedSocket = null;
        }


        sharedPortIn = null;
        sharedPortOut = null;
    }

    /**
     * Rebuilds when any part is missing, the socket is closed, or the peer differs from
     * sharedAddress. The old endpoints go through disconnectShared before their socket is closed.
     */
    private void connectShared(final InetAddress peerAddress) throws SocketException {
        final InetAddress address = peerAddress == null ? sharedAddress : peerAddress;
        if (sharedSocket == null || sharedPortIn == null || sharedPortOut == null || sharedSocket.isClosed() || sharedAddress == null
                || !sharedAddress.equals(address)) {
            this.disconnectShared();

            if (sharedSocket != null && !sharedSocket.isClosed()) {
                sharedSocket.getLocalPort();
                sharedSocket.close();
            }
            // The no-argument DatagramSocket binds to a local port chosen by the system.
            sharedSocket = new DatagramSocket();
            sharedSocket.getLocalPort();
            sharedPortIn = new OscPortIn(sharedSocket, 10024);
            sharedPortOut = new OscPortOut(sharedSocket, address, 10024);

            sharedPortOut.startSending();
            sharedPortIn.startListening();
        }
    }

    /**
     * A StopTimeoutException from portOut is ignored, so portIn is still handled and the
     * socket can still be closed.
     */
    private void disconnectShared() {

        if (sharedPortOut != null) {
            try {
                sharedPortOut.stopSending();
            } catch (final StopTimeoutException e) {
                // ignored
            }
        }

        if (sharedPortIn != null) {
            if (sharedPortIn.isListening()) {
                sharedPortIn.stopListening();
            }
        }
    }

    /**
     * @return the endpoint on which listeners for OSC addresses are registered
     * @throws SocketException
     */
    public OscPortIn getPortIn() throws SocketException {
        this.connect();

        return this.portIn;
    }

    /**
     * @return the endpoint that sends messages, pointed at the current device address
     * @throws SocketException
     */
    public OscPortOut getPortOut() throws SocketException {
        // connect() keeps endpoints built with the address current at that time, so the current
        // device address is passed to portOut on every call.
        this.connect();

        this.portOut.setAddress(NetworkStatus.getInstance().getDeviceConnection().getAddress());

        return this.portOut;
    }

    /**
     * The socket is nulled so the next getPortIn or getPortOut builds a new one. The old listening
     * port is kept until then, so the new one takes over its listeners.
     */
    public void close() {
        this.disconnect();

        if (this.socket != null) {
            if (!this.socket.isClosed()) {
                this.socket.getLocalPort();
                this.socket.close();
            }
            this.socket = null;
        }


        this.portOut = null;
    }

    /**
     * creates a new socket with its {@link #portIn} and {@link #portOut} if any of them is missing or the socket is closed
     * @throws SocketException
     */
    private void connect() throws SocketException {
        // Unlike connectShared, a changed device address alone does not cause a rebuild here.
        if (this.socket == null || this.portIn == null || this.portOut == null || this.socket.isClosed()) {
            this.disconnect();

            if (this.socket != null && !this.socket.isClosed()) {
                this.socket.getLocalPort();
                this.socket.close();
            }
            this.socket = new DatagramSocket();
            this.socket.getLocalPort();
            final OscPortIn previousPortIn = this.portIn;
            this.portIn = new OscPortIn(this.socket, 10024);
            if (previousPortIn != null) {
                this.portIn.addListeners(previousPortIn);
            }
            this.portOut = new OscPortOut(this.socket, NetworkStatus.getInstance().getDeviceConnection().getAddress(), 10024);

            this.portOut.startSending();
            this.portIn.startListening();
        }
    }

    /**
     * A StopTimeoutException from portOut is ignored, so portIn is still handled.
     */
    private void disconnect() {

        if (this.portOut != null) {
            try {
                this.portOut.stopSending();
            } catch (final StopTimeoutException e) {
                // ignored
            }
        }

        if (this.portIn != null) {
            if (this.portIn.isListening()) {
                this.portIn.stopListening();
            }
        }
    }
}
