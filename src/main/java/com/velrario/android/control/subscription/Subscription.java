/*
 * Holds one OSC subscription. init validates its inputs, builds the id from the type, scope and
 * name, and assembles the outgoing subscribe message. It also fills the value cache with a map
 * from parameter addresses to definitions. Activity and priority are coupled: an inactive
 * subscription of an eco-capable type gets a priority offset of 100. Changes to either raise the
 * changed flag, while replaced user arguments raise the dirty flag.
 */
package com.velrario.android.control.subscription;

import com.osc.core.OscMessage;
import com.osc.core.OscPacket;
import com.velrario.android.control.cache.ValueCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * OSC subscription
 */
public  abstract class Subscription {

    /** the OSC address to which we want to register */
    protected String address;
    /** flag to indicate if this subscription should be used */
    private boolean active;
    /**
     * True only for inactive subscriptions of eco-capable types; setActive recomputes it and
     * setPriority reads it.
     */
    private boolean ecoMode;
    private boolean crossFlag = false;
    /**
     * Cleared at the end of init; update sets it again when the user arguments differ.
     */
    protected boolean dirty = true;
    private boolean changed = false;
    /** we need to remember the type of the subscription to create the correct OSC message */
    private SubscriptionType type;
    /**
     * Volatile, so readers on other threads see the latest message built by rebuildMessage.
     */
    private volatile OscPacket oscMessage;
    private String name;
    private ValueCache listener;
    private int priority;
    private Collection userArgs;
    private boolean flagged = false;

    protected void init(final SubscriptionType type, final String name, final boolean active, final List userDataArguments, final LinkedHashMap paramMap,
            final int priority, final ValueCache listener, final String specifiedAddress) {

        // check input
        if (type == null) {
            throw new IllegalArgumentException("sub init of '" + name + "': subscription type must not be null");
        }
        if (name == null || name.length() < 1) {
            throw new IllegalArgumentException("sub init of '" + type.getIdPrefix() + "': name must not be null or empty");
        }
        if (userDataArguments == null) {
            throw new IllegalArgumentException("sub init of '" + name + "': userDataArguments must be a valid list, which could be empty");
        }
        // The accepted range is 1 to 100 inclusive; setPriority turns 100 into 20 unless eco mode
        // applies.
        if (priority < 1 || priority > 100) {
            throw new IllegalArgumentException("sub init of '" + name + "': priority: '" + priority
                    + "' need to be at least 1 (highest prio) or higher values, indicating lower priorities, but as a maximum ECO_MODE_PRIORITY_OFFSET is allowed (only for eco mode)");
        }
        if (listener == null) {
            throw new IllegalArgumentException("sub init of '" + name + "': a listener that can be registered for this subscription must be specified");
        }

        
        // assign vars
        this.type = type;
        // Forced so that active and ecoMode are set on the first call. type must already be
        // assigned, because both this call and composeAddress read it.
        this.setActive(active, true);

        /*
         * build OSC path
         */
        this.address = this.composeAddress(specifiedAddress, name);

        // attach the other user data arguments to the OSC message!
        this.userArgs = userDataArguments;

        // Must run after setActive so the eco offset applies, and before rebuildMessage, which
        // appends this.priority.
        this.setPriority(priority);
        this.name = name;

        this.rebuildMessage(this.address);

        // pick the correct path, which is either unique for each subscription, or it's equal to the address
        String oscPath = type.isBatch() || type.isMeter() ? this.address : (String) userDataArguments.iterator().next();

        // The second cache key is the subscription id for batch and meter types. The
        // single-parameter type uses its first user argument instead, which throws
        // NoSuchElementException on an empty list.
        this.listener = listener;
        this.listener.setKeys(this.address, oscPath);

        // build map of parameters addresses with matching definition
        LinkedHashMap paramTempMap = paramMap;
        // When no map is passed, the subclass builds one, and dirty is true for the duration of
        // that build.
        if (paramTempMap == null) {
            this.dirty = true;
            paramTempMap = this.buildParamMap();
        }
        this.dirty = false;

        listener.setBucket(paramTempMap, 0);
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getName() {
        return this.name;
    }

    //! notice getter: includes the eco mode offset when eco mode is active
    public final int getPriority() {
    	return this.priority;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isCross() {
        return this.crossFlag;
    }

    public final OscPacket getOscMessage() {
        return this.oscMessage;
    }

    public final ValueCache getListener() {
        return this.listener;
    }

    /**
     * For example, a batch type named mix1 with no specified address yields bsub_cross_mix1 and
     * sets crossFlag. METER_SUBSCRIPTION, the only type with a null prefix, uses the bare name.
     */
    public final String composeAddress(final String specifiedAddress, final String name) {
        String sanitizedAddress = specifiedAddress;
        // set default selector
        if (sanitizedAddress == null) {
            // no osc address pointing to a "batch" scope has been specified, so we will use osc cross scope
            this.crossFlag = true;
            sanitizedAddress = "cross";
        }

        if (!this.type.isMeter()) {
            return this.type.getIdPrefix() + "_" + sanitizedAddress + "_" + name;
        } else {
            return name;
        }
    }


    /**
     * Arguments are laid out as the id, then the user arguments, then optional -1 padding, then
     * the priority. For the four range types, the number of trailing Integers is subtracted from
     * two. ["/a"] gets two -1 values and ["/a", 0, 7] gets none. Three or more trailing integers
     * make indexCount negative, so nothing is added.
     */
    public final void rebuildMessage(final String address) {
        // attach arguments to message
        final Collection userArgsTemp = new ArrayList();

        userArgsTemp.add(address);
        for (final Iterator iterator = this.userArgs.iterator(); iterator.hasNext();) {
            userArgsTemp.add(iterator.next());
        }


        if (this.type == SubscriptionType.METER_BATCH_SUBSCRIPTION || this.type == SubscriptionType.BATCH_SUBSCRIPTION || this.type == SubscriptionType.METER_SUBSCRIPTION
                || this.type == SubscriptionType.FORMAT_SUBSCRIPTION) {
            // count the trailing integer arguments and pad the missing start and end indices with -1
            int indexCount = 2; // start and end
            final Object[] userArgsArray = this.userArgs.toArray();
            for (int i = userArgsArray.length - 1; i >= 0; i--) {
                if (userArgsArray[i] instanceof Integer) {
                    indexCount--;
                } else {
                    break;
                }
            }
            // add indexCount indizes
            for (int i = 0; i < indexCount; i++) {
                userArgsTemp.add(-1);
            }
        }

        userArgsTemp.add(this.priority);
        this.oscMessage = new OscMessage(this.type.getPath(), userArgsTemp);
    }

    public final Collection getUserArgs() {
        return this.userArgs;
    }

    public final boolean isCrossAllowed() {
        // True only for batch types whose id was built with an explicit scope instead of the cross
        // default.
        return this.type.batch && !this.crossFlag;
    }

    public final boolean supportsUpdate() {
        if (this.type.batch) {
            return true;
        } else {
            return true;
        }
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void clearDirty() {
        this.dirty = false;
    }

    public final boolean isChanged() {
        return this.changed;
    }

    public void clearChanged() {
        this.changed = false;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setFlagged(final boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * A priority below 1 keeps the current value. User arguments are replaced only when they are
     * unequal, which marks the subscription dirty; the message is not rebuilt here.
     */
    public void update(final List userDataArguments, final Boolean active, final int priority) {
        if (priority > 100) {
            throw new IllegalArgumentException("sub '" + this.name + "': priority: '" + priority
                    + "' need to be < 1 to keep the current value or up to ECO_MODE_PRIORITY_OFFSET, where exactly ECO_MODE_PRIORITY_OFFSET is only allowed if sub eco mode is enabled");
        }


        if (!this.supportsUpdate()) {
            String crossInfo = this.isCross() ? " CROSS" : "";
            throw new UnsupportedOperationException("Update not supported for" + crossInfo + " subscription of kind '" + this.type.toString() + "' for sub id '"
                    + this.address + "'.");
        }

        if (userDataArguments != null) {
            if (!this.userArgs.equals(userDataArguments)) {
                this.userArgs = userDataArguments;
                this.dirty = true;
            }
        }

        if (active != null) {
            // Runs before setPriority so the new eco state decides whether the offset applies.
            this.setActive(active.booleanValue(), false);
        }

        this.setPriority(priority);
    }

    /**
     * Reapplies the stored priority so the eco offset follows the state. A stored 5 becomes 105
     * when an eco-capable subscription turns inactive, and 105 returns to 5 on activation, since
     * 105 % 100 is 5.
     */
    private final void setActive(final boolean active, final boolean force) {
        if (force || this.active != active) {
            this.active = active;
            this.ecoMode = this.type.ecoSupported && !active;
            this.setPriority(this.priority);
            this.changed = true;
        }
    }

    /**
     * The modulo strips any eco offset before it is reapplied. For example, 100 without eco
     * becomes 0 and then 20, 100 with eco becomes 0 + 100 = 100, and 7 with eco becomes 107.
     */
    private final void setPriority(final int priority) {

        final int prev = this.priority;

        // values below 1 keep the current priority
        if (priority >= 1) {
            this.priority = priority % 100;
            if (this.ecoMode) {
                this.priority += 100;
            } else if (priority == 100) {
                // without eco mode the maximum priority falls back to 20
                this.priority = 20;
            }
        }

        if (prev != this.priority) {
            this.changed = true;
        }
    }

    public abstract LinkedHashMap buildParamMap();
}
