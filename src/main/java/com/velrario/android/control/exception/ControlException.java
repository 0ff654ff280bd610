/*
 * Checked exception without message; handleConnectionFailure catches it from checkConnection.
 */
package com.velrario.android.control.exception;

@SuppressWarnings("serial")
public class ControlException extends Exception {
}
