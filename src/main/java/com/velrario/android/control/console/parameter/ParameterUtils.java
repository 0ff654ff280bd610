/*
 * Declares an empty class with no members.
 */
package com.velrario.android.control.console.parameter;

public class ParameterUtils {
}
