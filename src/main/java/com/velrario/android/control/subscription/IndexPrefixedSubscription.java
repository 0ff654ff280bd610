/*
 * Range subscription base that builds each address by prefixing the settings' name for the index;
 * negative indices leave the address unchanged.
 */
package com.velrario.android.control.subscription;

import com.velrario.android.control.bootstrap.ControlHub;

public abstract class IndexPrefixedSubscription extends RangeSubscription {

    @Override
    protected String buildAddress(final String addressOrId, final int index) {
        if (index >= 0) {
            return ControlHub.getInstance().getSettings().nameOf(index) + addressOrId;
        } else {
            return addressOrId;
        }
    }
}
