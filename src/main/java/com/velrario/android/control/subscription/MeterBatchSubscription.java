package com.velrario.android.control.subscription;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.cache.NotifyingCache;
import com.velrario.android.control.osc.subscription.SubscriptionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * OSC subscription of type METER_BATCH_SUBSCRIPTION
 */
public final class MeterBatchSubscription extends IndexPrefixedSubscription {

    /** integer arguments following the meter id */
    private final List meterArgs = new ArrayList();

    /**
     * add new subscription
     * @param name
     *            name to uniquely reference params in order to obtain their values and to allow updating of this subscription
     * @param active
     *            a flag the specified whether the subscription should be active upon registering
     * @param userDataArguments
     *            array of arguments for the subscription, starting with the meter id
     * @param paramMap
     *            map of parameter addresses to their definitions, built if null
     * @param absPriority
     *            a value defining the subscription priority which needs to be at least 1
     * @param subscriptionListener
     *            the listener for this subscription
     * @param specifiedAddress
     *            if null, the default cross address will be used, or the passed one for non-cross
     */
    public MeterBatchSubscription(final String name, final boolean active, final List userDataArguments, 
    		final LinkedHashMap paramMap, final int absPriority, final SubscriptionListener subscriptionListener,
            final String specifiedAddress) {
        super();

        // The caller's list is padded in place, so it must be mutable. For example, ["m"] becomes
        // ["m", -1, -1]. An empty list becomes three -1 entries and then fails in parseArguments.
        if (userDataArguments == null) {
            throw new IllegalArgumentException("MeterBatchSubscription subArgs list must at least contain the sub id");
        }

        // pad to at least three arguments with -1
        while (userDataArguments.size() < 3) {
            userDataArguments.add(-1);
        }

        final SubscriptionType type = SubscriptionType.METER_BATCH_SUBSCRIPTION;

        // assign vars and build path from type specific constants
        this.init(type, name, active, userDataArguments, paramMap, absPriority, new NotifyingCache(subscriptionListener, type), specifiedAddress);
    }

    @Override
    protected final void parseArguments(final List userDataArguments) {
        // Both indices stay -1 for this type. Only the meter id and meterArgs are used.
        this.startIndex = -1;
        this.endIndex = -1;
        // re-initialize for updates
        this.addresses = new ArrayList();
        // meterArgs is initialized before the constructor body runs, so it already exists when
        // init calls this method.
        this.meterArgs.clear();
        for (int i = 0; i < userDataArguments.size(); i++) {
            if (i == 0) {
                if (userDataArguments.get(i) instanceof String) {
                    this.addresses.add(userDataArguments.get(i));
                } else {
                    throw new IllegalArgumentException("First arguments of meter batch subscription '" + this.getAddress()
                            + "' need to be of type string, containing the meter id that represents the meter command");
                }
            } else {
                // parse the other arguments specified in addition to the meter id
                if (userDataArguments.get(i) instanceof Integer) {
                    this.meterArgs.add(userDataArguments.get(i));
                } else {
                    throw new IllegalArgumentException("Additional arguments of meter subscription '" + this.getAddress() + "' need to be of type integer");
                }
            }
        }
    }

    @Override
    protected int getCount() {
        // Count and map come from the settings, keyed by the meter id and its integer arguments
        // rather than an index range.
        return ControlHub.getInstance().getSettings().indexOfIn((String) this.addresses.get(0), this.meterArgs);
    }

    @Override
    public final LinkedHashMap buildParamMap() {
        return ControlHub.getInstance().getSettings().buildParameterMap((String) this.addresses.get(0), this.meterArgs);
    }

}
