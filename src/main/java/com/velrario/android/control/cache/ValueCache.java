/*
 * Base OSC listener that turns one single-argument message into parameter values. Up to ten
 * buckets each map a parameter name to its ParameterSpec in payload order. acceptMessage picks a
 * bucket and checks the argument against the bucket's summed field sizes. It then lets the
 * subclass's decodeEntries call putValue for each entry and finally reports the key and a snapshot
 * of the collected controls to the registry. setBucket must install a bucket before messages for
 * it arrive.
 */
package com.velrario.android.control.cache;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.ConsoleModel;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.subscription.SubscriptionType;
import com.velrario.android.control.osc.subscription.SubscriptionListener;
import com.velrario.android.control.pattern.AbstractNotifier;
import com.osc.core.OscListener;
import com.osc.core.OscMessage;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

public abstract class ValueCache extends AbstractNotifier implements OscListener {
    private final LinkedHashMap[] buckets;
    protected String key;
    private String tag;
    protected SubscriptionListener registry;
    protected final SubscriptionType subscriptionType;
    protected ValueCache(SubscriptionListener registry, SubscriptionType subscriptionType) {
        super(ControlHub.getInstance());
        // Fixed at ten slots, so getBucket and setBucket throw ArrayIndexOutOfBoundsException
        // outside 0 to 9.
        this.buckets = new LinkedHashMap[10];
        this.registry = registry;
        this.subscriptionType = subscriptionType;
    }

    public final void setKeys(String key, String tag) {
        this.key = key;
        this.tag = tag;
    }

    @Override
    public void acceptMessage(Date time, OscMessage message) {
        // Resets the collected controls first, so each snapshot reflects only this message.
        this.clearItems();
        String address = message.getAddress();
        int bucketIndex = 0;
        // Non-batch types always use bucket 0. Batch types choose the bucket from the
        // address suffix.
        if(this.subscriptionType.isBatch()) {
            bucketIndex = this.findBucket(address);
        }

        // For a non-batch type bucket 0 must be set: canAccept reads its values, and a null bucket
        // throws NullPointerException.
        if(bucketIndex >= 0 && this.canAccept(this.buckets[bucketIndex], message)) {
            ConsoleModel model = NetworkStatus.getInstance().getDeviceConnection().getDevice();
            // Values are decoded only when a known console model with a supported firmware version
            // is connected; the update and snapshot below still run otherwise.
            if(model != null && model != ConsoleModel.UNKNOWN && ConsoleModel.isSupportedVersion(NetworkStatus.getInstance().getDeviceConnection().getFirmwareVersion())) {
                this.storeValue(this.buckets[bucketIndex], message);
            }

            this.notifyChanged();
            if(this.registry != null) {
                this.registry.onSubscriptionList(this.snapshotItems());
            }
        }

    }

    protected abstract boolean matchesSize(Object payload, int size);

    protected abstract boolean decodeEntries(Iterator entries, Object payload);

    private void storeValue(LinkedHashMap bucket, OscMessage message) {
        // Only the first argument is decoded, and canAccept has already required exactly one.
        this.notifyFlag(this.decodeEntries(bucket.entrySet().iterator(), message.getArguments()[0]));
    }

    // Falls back to bucket 0 when the addressed bucket is missing or empty; -1 if none is usable.
    private int findBucket(String address) {
        int index = parseIndex(address);
        if(index >= 0 && this.buckets.length > index && this.buckets[index] != null && this.buckets[index].size() != 0) {
            return index;
        } else {
            return this.buckets.length != 0 && this.buckets[0] != null && this.buckets[0].size() != 0?0:-1;
        }
    }

    // Reads the number after the last "_u" in the address, 0 if there is none.
    protected static final int parseIndex(String address) {
        // For example "/mix_u3" splits into "/mix" and "3", giving 3, while "/mix_ux" gives 0. A
        // trailing "_u" leaves one part, because split drops trailing empty strings.
        String[] parts = address.split("_u");
        int index = 0;
        if(parts.length >= 2) {
            String suffix = parts[parts.length - 1];
            if(suffix.length() >= 1) {
                try {
                    index = Integer.parseInt(suffix);
                } catch (NumberFormatException e) {
                    index = 0;
                }
            }
        }

        return index;
    }

    private boolean canAccept(LinkedHashMap bucket, OscMessage message) {
        boolean accepted = false;
        if(message.getArguments().length == 1) {
            int totalSize = 0;

            ParameterSpec spec;
            // Sums the field sizes of every spec in the bucket, and an empty bucket sums to 0.
            for(Iterator iterator = bucket.values().iterator(); iterator.hasNext(); totalSize += spec.getValueType().getSize()) {
                spec = (ParameterSpec)iterator.next();
            }

            accepted = this.matchesSize(message.getArguments()[0], totalSize);
        }

        return accepted;
    }

    protected static final Integer convertValue(int bits, ParameterSpec spec) {
        // Reads the bits as an IEEE 754 float and lets the spec turn that fraction into an index.
        return spec.fractionToIndex(Float.intBitsToFloat(bits));
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    private void notifyChanged() {
        if(this.registry != null) {
            this.registry.onSubscriptionUpdate(this.key);
        }

    }

    public final LinkedHashMap getBucket(int index) {
        return this.buckets[index];
    }

    public final void setBucket(LinkedHashMap bucket, int index) {
        this.buckets[index] = bucket;
    }

    public SubscriptionListener getRegistry() {
        return this.registry;
    }

    public void setRegistry(SubscriptionListener registry) {
        this.registry = registry;
    }
}
