/*
 * Holds the matched pattern's index and its ParameterSpec. A null match gives index -1 and a null
 * name, the same values matchPattern returns when nothing matches.
 */
package com.velrario.android.control.pattern;

import com.velrario.android.control.console.parameter.ParameterSpec;

public class MatchResult {
    private final String name;
    private final ParameterSpec value;
    private final int index;

    MatchResult(PatternMatch match, ParameterSpec spec) {
        if(match == null) {
            this.name = null;
            this.index = -1;
        } else {
            this.name = match.getName();
            this.index = match.getIndex();
        }

        this.value = spec;
    }

    public ParameterSpec getValue() {
        return this.value;
    }

    public int getIndex() {
        return this.index;
    }
}
