package com.velrario.android.control.subscription;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.cache.ByteArrayCache;
import com.velrario.android.control.osc.subscription.SubscriptionListener;
import com.velrario.android.control.pattern.MatchResult;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * OSC subscription of type BATCH_SUBSCRIPTION
 */
public final class BatchSubscription extends MultiParamSubscription {

    /**
     * add new subscription
     * @param name
     *            name to uniquely reference params in order to obtain their values and to allow updating of this subscription
     * @param active
     *            a flag the specified whether the subscription should be active upon registering
     * @param userDataArguments
     *            array of arguments for the subscription
     * @param paramMap
     *            map of parameter addresses to their definitions, built if null
     * @param absPriority
     *            a value defining the subscription priority which needs to be at least 1
     * @param subscriptionListener
     *            the listener for this subscription
     * @param specifiedAddress
     *            if null, the default cross address will be used, or the passed one for non-cross
     */
    public BatchSubscription(final String name, final boolean active, final List userDataArguments, 
    		final LinkedHashMap paramMap, final int absPriority, final SubscriptionListener subscriptionListener,
            final String specifiedAddress) {
        // init runs MultiParamSubscription.parseArguments, so a bad argument list throws
        // IllegalArgumentException from this constructor.
        super();

        final SubscriptionType type = SubscriptionType.BATCH_SUBSCRIPTION;


        // assign vars and build path from type specific constants
        this.init(type, name, active, userDataArguments, paramMap, absPriority, new ByteArrayCache(subscriptionListener, type), specifiedAddress);
    }

    @Override
    protected int getCount() {
        // Example: 3 addresses over indices 1..8 give 3 * 8 = 24 parameters.
        return this.addresses.size() * (this.endIndex - this.startIndex + 1);
    }

    @Override
    public final MatchResult findParam(final String address, final int startIndex, final int endIndex, final boolean exactMatch) {
        // Looks up batch definitions in the settings.
        return ControlHub.getInstance().getSettings().matchRange(address, startIndex, endIndex, exactMatch);
    }

    @Override
    protected String buildAddress(final String addressOrId, final int index) {
        // Same rule as IndexPrefixedSubscription.buildAddress, which this class cannot inherit
        // because it extends MultiParamSubscription.
        if (index >= 0) {
            return ControlHub.getInstance().getSettings().nameOf(index) + addressOrId;
        } else {
            return addressOrId;
        }
    }

}
