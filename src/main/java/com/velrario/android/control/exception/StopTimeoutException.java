/*
 * Checked exception with no members, thrown when a sender thread fails to stop in time.
 */
package com.velrario.android.control.exception;

public class StopTimeoutException extends Exception {
}
