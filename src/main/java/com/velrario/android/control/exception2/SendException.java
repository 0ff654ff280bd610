package com.velrario.android.control.exception2;

/**
 * Checked exception caught in ControlMessage.send, where it is only printed.
 */
public class SendException extends Exception {
}
