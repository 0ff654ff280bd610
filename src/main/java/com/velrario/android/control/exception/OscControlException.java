package com.velrario.android.control.exception;

/**
 * Subclass of ControlException; it adds no members.
 */
public class OscControlException extends ControlException {
}
