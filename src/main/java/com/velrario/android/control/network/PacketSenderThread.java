package com.velrario.android.control.network;

import com.osc.core.OscPortOut;
import com.velrario.android.control.wifi.WifiStateManager;
import com.velrario.android.control.exception.StopTimeoutException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * class for sending osc message packets in a serialized order with a fixed delay between each send operation<br>
 * it is a basic producer consumer pattern enabling the message producer to just throw the message packets into a queue
 */
public class PacketSenderThread extends Thread {
    /**
     * Multiplied by 1000 to get nanoseconds, so 1000 µs gives a gap of 1,000,000 ns (1 ms).
     */
    private final static long MICROS_TO_WAIT_BETWEEN_SEND = 1000; // minimum gap between two sends
    private OscPortOut sender = null;
    private long lastSendTime = 0;

    /**
     * Holds at most 200 packets. enqueue retries instead of blocking when it is full.
     */
    private final ArrayBlockingQueue queue = new ArrayBlockingQueue(200, false);

    public PacketSenderThread(final OscPortOut sender) {
        this.sender = sender;
        this.queue.clear();
        // The thread starts inside the constructor, so it is already running when the object is
        // returned.
        this.start();
    }

    public void run() {
        boolean interrupted = false;
        // after an interrupt the remaining packets are still sent
        while (!interrupted || this.queue.size() != 0) {
            // Thread.interrupted() clears the flag, so the local variable remembers it until the
            // queue is drained.
            if (this.interrupted()) {
                interrupted = true;
            } else {
                try {
                    // Example: last send at t and now t + 300,000 ns leaves 700,000 ns, so
                    // sleep(0, 700000). A remaining 1,500,000 ns gives sleep(1, 500000).
                    final long timeToWaitInNano = this.lastSendTime + MICROS_TO_WAIT_BETWEEN_SEND * 1000 - System.nanoTime();
                    if (timeToWaitInNano > 0) {
                        final long timeToWaitInMs = timeToWaitInNano >= 1000000 ? timeToWaitInNano / 1000000 : 0;
                        final long timeToWaitInNanoRest = timeToWaitInNano - timeToWaitInMs * 1000000;
                        Thread.sleep(timeToWaitInMs, (int) timeToWaitInNanoRest);
                    }
                    // take() blocks while the queue is empty. An interrupt there arrives as
                    // InterruptedException.
                    final DatagramPacket toSend = (DatagramPacket) this.queue.take();
                    this.sender.sendPacket(toSend);
                    this.lastSendTime = System.nanoTime();
                } catch (final IOException e) {
                    // sending failed: let the wifi handling react
                    WifiStateManager.restartWifi();

                } catch (final InterruptedException e) {
                    // Sets the flag again after the exception cleared it, so the next pass sees it
                    // and the loop ends once the queue is empty.
                    this.interrupt();
                }
            }
        }
    }

    /**
     * While the queue is full, waits 10 ms between offers, up to 200 times, then returns false.
     */
    public boolean enqueue(final DatagramPacket packet) {

        int tryCounter = 200;

        while (!this.queue.offer(packet) && tryCounter >= 0) {
            if (--tryCounter >= 0) { // don't wait indefinitely
                try {
                    Thread.sleep(10); // wait 10 ms so that the consumer can take the oldest packet and make space for the new
                } catch (final InterruptedException e) {
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Interrupts, then polls every millisecond and throws after about 1000 polls, roughly one
     * second. Queued packets are still sent during that wait.
     */
    public void shutdown() throws StopTimeoutException {
        if (this.isAlive()) {
            this.interrupt();
        }

        for (int i = 1; this.isAlive(); i++) {
            if (i < 1000) {
                try {
                    Thread.sleep(1);
                } catch (final InterruptedException e) {
                }
            } else {
                throw new StopTimeoutException();
            }
        }
    }
}
