/*
 * Lookup contract that resolves a parameter address over an index range into a match result.
 */
package com.velrario.android.control.subscription;

import com.velrario.android.control.pattern.MatchResult;

public interface ParamLookup {
    public MatchResult findParam(final String address, final int startIndex, final int endIndex, final boolean exactSingleControlMatch);
}
