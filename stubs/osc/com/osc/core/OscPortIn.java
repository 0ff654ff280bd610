// Small replacement of the OSC library, written for this project (stand-in in stubs/).
package com.osc.core;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Listening side of a socket shared with an {@link OscPortOut}. A thread receives from the socket,
 * parses each datagram and hands the message to the listener added under exactly its address
 * (one listener per address, as in JavaOSC).
 * The socket is never closed here; stopping ends the thread within one receive timeout.
 */
public class OscPortIn implements Runnable {

    /** How long one receive waits before the thread checks whether it should stop. */
    private static final int RECEIVE_TIMEOUT_MS = 100;

    private final DatagramSocket socket;
    private final Map<String, OscListener> listeners = new HashMap<String, OscListener>();
    private final OscParser parser = new OscParser();
    private volatile Thread listeningThread = null;

    /**
     * @param socket the socket shared with the sending port
     * @param port the console's port; replies arrive on the socket's own local port, so receiving
     *            does not use it
     */
    public OscPortIn(final DatagramSocket socket, final int port) throws SocketException {
        this.socket = socket;
        this.socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
    }

    /**
     * Messages for address go to listener; it replaces a listener added earlier for address.
     */
    public void addListener(final String address, final OscListener listener) {
        synchronized (this.listeners) {
            this.listeners.put(address, listener);
        }
    }

    /**
     * Drops the listener added for address.
     */
    public void removeListener(final String address) {
        synchronized (this.listeners) {
            this.listeners.remove(address);
        }
    }

    /**
     * Adds all listeners of another port, so a port built on a new socket keeps serving them.
     */
    public void addListeners(final OscPortIn other) {
        synchronized (other.listeners) {
            synchronized (this.listeners) {
                this.listeners.putAll(other.listeners);
            }
        }
    }

    /**
     * Starts the receiving thread unless it already runs.
     */
    public synchronized void startListening() {
        if (this.listeningThread == null) {
            this.listeningThread = new Thread(this, "OscPortIn");
            this.listeningThread.setDaemon(true);
            this.listeningThread.start();
        }
    }

    /**
     * Lets the receiving thread end; the socket stays open.
     */
    public synchronized void stopListening() {
        this.listeningThread = null;
    }

    public boolean isListening() {
        return this.listeningThread != null;
    }

    @Override
    public void run() {
        final byte[] buffer = new byte[65536];
        final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (this.listeningThread == Thread.currentThread()) {
            try {
                packet.setLength(buffer.length);
                this.socket.receive(packet);
            } catch (final SocketTimeoutException e) {
                continue;
            } catch (final IOException e) {
                // the socket was closed by its owner
                break;
            }
            this.dispatch((OscMessage) this.parser.convert(buffer, packet.getLength()));
        }
    }

    private void dispatch(final OscMessage message) {
        final OscListener listener;
        synchronized (this.listeners) {
            listener = this.listeners.get(message.getAddress());
        }
        if (listener != null) {
            try {
                listener.acceptMessage(new Date(), message);
            } catch (final RuntimeException e) {
                // a failing listener must not end the receiving thread
                e.printStackTrace();
            }
        }
    }
}
