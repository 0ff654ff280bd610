/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.velrario.android.control.pattern;

class ReservedHolder {

}
