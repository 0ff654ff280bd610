package com.velrario.android.control.exception2;

/**
 * Subclass of ControlException in a separate package; it adds no members.
 */
public class OscControlException extends com.velrario.android.control.exception.ControlException {
}
