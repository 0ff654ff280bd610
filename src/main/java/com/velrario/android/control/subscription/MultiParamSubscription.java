/*
 * Builds the parameter map for subscriptions that cover several addresses over an inclusive index
 * range. findParam looks up the definitions and buildAddress names each entry. parseArguments must
 * have set addresses, startIndex and endIndex before buildParamMap runs.
 */
package com.velrario.android.control.subscription;

import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.pattern.MatchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * OSC subscription of several parameter addresses over a range of indices
 */
public abstract class MultiParamSubscription extends RangeSubscription implements ParamLookup {

    @Override
    public LinkedHashMap buildParamMap() {
        final LinkedHashMap result = new LinkedHashMap();

        final int c = this.getCount();

        ParameterSpec spec = null;
        int index = -1;

        // A whole-range match is tried once per address; only addresses without one fall back to a
        // lookup for each index.
        final ParameterSpec[] singleParamCache = new ParameterSpec[this.addresses.size()];
        final int[] indexCache = new int[this.addresses.size()];

        // initialize single param cache
        for (int i = 0; i < this.addresses.size(); i++) {
            final MatchResult matchResult = this.findParam((String) this.addresses.get(i), this.startIndex, this.endIndex, true);
            singleParamCache[i] = matchResult.getValue();
            indexCache[i] = matchResult.getIndex();
        }

        // Entries go in by index first, then by address. For example, addresses /a and /b over
        // 1..2 put (/a,1), (/b,1), (/a,2), (/b,2). A repeated built key overwrites the earlier
        // entry.
        for (int i = this.startIndex; i <= this.endIndex; i++) {
            for (int j = 0; j < this.addresses.size(); j++) {
                spec = singleParamCache[j];
                index = indexCache[j];
                if (spec == null) {
                    // no definition for the whole range, so look up this single index
                    final MatchResult matchResult = this.findParam((String) this.addresses.get(j), i, i, true);
                    spec = matchResult.getValue();
                    index = matchResult.getIndex();
                    // A missing definition for any single index aborts the whole map.
                    if (spec == null) {
                        throw new IllegalArgumentException("No param definition found for parameter '" + this.addresses.get(j) + "' for index '" + i + "' of sub id '"
                                + this.getAddress() + "'");
                    }
                }

                result.put(this.buildAddress((String) this.addresses.get(j), i), spec);
            }
        }
        return result;
    }

    @Override
    protected void parseArguments(final List userDataArguments) {
        // The layout is one or more string addresses followed by the start and end indices. For
        // example, ["/x", "/y", 0, 3] gives two addresses and the range 0..3.
        if (userDataArguments.size() < 3) {
            throw new IllegalArgumentException(
                    "Multi param subscription arguments need to have at least one parameter address as well as starting and ending indizes. So at least 3 arguments are expected.");
        }

        this.addresses = new ArrayList(userDataArguments.size() - 2);

        this.startIndex = -1;
        this.endIndex = -1;
        for (int i = 0; i < userDataArguments.size(); i++) {
            // Non-Integer values in the last two positions are skipped here and leave the index at
            // -1, which the check below rejects.
            if (i == userDataArguments.size() - 2) {
                if (userDataArguments.get(i) instanceof Integer) {
                    this.startIndex = ((Integer) userDataArguments.get(i)).intValue();
                }
            } else if (i == userDataArguments.size() - 1) {
                if (userDataArguments.get(i) instanceof Integer) {
                    this.endIndex = ((Integer) userDataArguments.get(i)).intValue();
                }
            } else {
                if (userDataArguments.get(i) instanceof String) {
                    this.addresses.add(userDataArguments.get(i));
                } else {
                    throw new IllegalArgumentException(
                            "All arguments but the last two have to specify an OSC address, and therefore need to be of type string");
                }
            }
        }

        // Negative integers are rejected as well, so both bounds end up at 0 or above.
        if (this.startIndex < 0 || this.endIndex < 0) {
            throw new IllegalArgumentException(
                    "Last two arguments of a multi parameter subscription specify the starting and ending indizes, and therefore need to be of type integer");
        }

    }
}
