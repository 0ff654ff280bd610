package com.velrario.android.control.exception2;

/**
 * Thrown by PacketSenderThread.shutdown when the thread still runs after about 1000
 * one-millisecond waits.
 */
public class StopTimeoutException extends Exception {
}
