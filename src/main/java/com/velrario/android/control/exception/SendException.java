/*
 * Checked exception with no members, caught around OSC send calls.
 */
package com.velrario.android.control.exception;

public class SendException extends Exception {
}
