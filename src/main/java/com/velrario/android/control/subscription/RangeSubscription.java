/*
 * Adds an index range and an address list to Subscription. Subclasses parse the arguments, count
 * the entries and build the address for each index.
 */
package com.velrario.android.control.subscription;

import com.velrario.android.control.cache.ValueCache;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * OSC subscription over a range of indices
 */
public abstract class RangeSubscription extends Subscription {
    /**
     * These are the inclusive index bounds and the parameter addresses, filled by parseArguments.
     */
    protected int startIndex;
    protected int endIndex;
    protected List addresses;

    @Override
    protected void init(final SubscriptionType type, final String name, final boolean active, final List userDataArguments,
            final LinkedHashMap paramMap, final int priority, final ValueCache listener, final String specifiedAddress) {
        // Arguments are parsed before super.init, because super.init may call buildParamMap, which
        // reads the addresses and indices.
        this.parseArguments(userDataArguments);
        super.init(type, name, active, userDataArguments, paramMap, priority, listener, specifiedAddress);
    }

    @Override
    public final void update(final List userDataArguments, final Boolean active, final int priority) {
        super.update(userDataArguments, active, priority);

        // Reparses only when new arguments are given; if super.update throws, the old parsed
        // values stay.
        if (userDataArguments != null) {
            this.parseArguments(userDataArguments);
        }
    }

    protected abstract int getCount();

    protected abstract String buildAddress(final String addressOrId, int index);

    protected abstract void parseArguments(List userDataArguments);
}
