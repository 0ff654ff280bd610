/*
 * Pairs a matched pattern string with its computed index; PatternRegistry reads name directly.
 */
package com.velrario.android.control.pattern;

class PatternMatch {
    final String name;
    private final int index;
    PatternMatch(String name, int index) {
        this.name = name;
        this.index = index;
    }

    String getName() {
        return this.name;
    }

    int getIndex() {
        return this.index;
    }
}
