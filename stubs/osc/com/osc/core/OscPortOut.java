// Small replacement of the OSC library, written for this project (stand-in in stubs/).
package com.osc.core;

import com.velrario.android.control.exception.SendException;
import com.velrario.android.control.exception.StopTimeoutException;
import com.velrario.android.control.network.PacketSenderThread;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sending side of a socket shared with an {@link OscPortIn}. Packets are queued on a
 * {@link PacketSenderThread}, which spaces the sends and hands each datagram back to
 * {@link #sendPacket(DatagramPacket)}. The socket is never closed here.
 */
public class OscPortOut {

    private final DatagramSocket socket;
    private volatile InetAddress address;
    private final int port;
    private PacketSenderThread senderThread = null;

    public OscPortOut(final DatagramSocket socket, final InetAddress address, final int port) {
        this.socket = socket;
        this.address = address;
        this.port = port;
    }

    /**
     * Later packets go to this address.
     */
    public void setAddress(final InetAddress address) {
        this.address = address;
    }

    /**
     * Queues the encoded packet for the current address.
     * 
     * @throws SendException when no address is set, the sender thread is not started, or its queue
     *             stays full
     */
    public void send(final OscPacket packet) throws SendException {
        final InetAddress target = this.address;
        final PacketSenderThread thread = this.senderThread;
        if (target == null || thread == null) {
            throw new SendException();
        }
        final byte[] bytes = packet.getByteArray();
        // JavaOSC writes the datagram on the socket at once inside send and reports failures as
        // IOException; this stub only queues it and reports a missing address, a missing sender
        // thread or a full queue as SendException.
        if (!thread.enqueue(new DatagramPacket(bytes, bytes.length, target, this.port))) {
            throw new SendException();
        }
    }

    /**
     * Sends one datagram on the shared socket at once; used by the sender thread.
     */
    public void sendPacket(final DatagramPacket packet) throws IOException {
        this.socket.send(packet);
    }

    /**
     * Starts the sender thread unless it already runs.
     */
    public synchronized void startSending() {
        if (this.senderThread == null) {
            this.senderThread = new PacketSenderThread(this);
        }
    }

    /**
     * Stops the sender thread after it has sent what is queued.
     */
    public synchronized void stopSending() throws StopTimeoutException {
        if (this.senderThread != null) {
            this.senderThread.shutdown();
            this.senderThread = null;
        }
    }
}
