package com.velrario.android.control.subscription;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.cache.ByteArrayCache;
import com.velrario.android.control.osc.subscription.SubscriptionListener;
import com.velrario.android.control.pattern.MatchResult;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * OSC subscription of type FORMAT_SUBSCRIPTION
 */
public final class FormatSubscription extends MultiParamSubscription {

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
    public FormatSubscription(final String name, final boolean active, final List userDataArguments, 
    		final LinkedHashMap paramMap, final int absPriority, final SubscriptionListener subscriptionListener,
            final String specifiedAddress) {
        super();

        final SubscriptionType type = SubscriptionType.FORMAT_SUBSCRIPTION;


        // assign vars and build path from type specific constants
        this.init(type, name, active, userDataArguments, paramMap, absPriority, new ByteArrayCache(subscriptionListener, type), specifiedAddress);
    }

    @Override
    protected int getCount() {
        int plainAddresses = 0;
        int wildcardAddresses = 0;
        for (final Iterator iterator = this.addresses.iterator(); iterator.hasNext();) {
            final String address = (String) iterator.next();
            if (address.contains("*")) {
                wildcardAddresses++;
            } else {
                plainAddresses++;
            }
        }
        return plainAddresses + wildcardAddresses * (this.endIndex - this.startIndex + 1);
    }

    @Override
    public final MatchResult findParam(final String address, final int startIndex, final int endIndex, final boolean exactMatch) {
        // Looks up format definitions in the settings.
        return ControlHub.getInstance().getSettings().resolveRange(address, startIndex, endIndex, exactMatch);
    }

    @Override
    protected String buildAddress(final String addressOrId, final int index) {
        if (index >= 0) {
            // replace every part containing a star by the index, zero padded to the length of the part

            final String[] parts = addressOrId.split("/");

            String result = "";

            for (final String part : parts) {
                if (part.length() == 0) {
                    continue;
                }
                if (part.contains("*")) {
                    int requiredLength = part.length();
                    String indexString = "" + index;
                    if (indexString.length() > requiredLength) {
                        result += "/" + part;
                        // do not replace, as it doesn't fit
                        continue;
                    }
                    while (requiredLength > indexString.length()) {
                        indexString = "0" + indexString;
                    }
                    result += "/" + indexString;
                } else {
                    result += "/" + part;
                }
            }
            return result;
        } else {
            return addressOrId;
        }
    }

}
