package com.velrario.android.control.subscription;

/**
 * OSC subscription types
 */
public enum SubscriptionType {
    /**
     * Arguments are the OSC path, the id prefix (null marks a meter type), the batch flag and eco
     * support. Two types share "/batchsubscribe" and differ only by prefix.
     */
    SINGLE_PARAMETER_SUBSCRIPTION("/subscribe", "ssub", false, true),
    BATCH_SUBSCRIPTION("/batchsubscribe", "bsub", true, true),
    FORMAT_SUBSCRIPTION("/formatsubscribe", "fsub", true, true),
    METER_SUBSCRIPTION("/meters", null, false, false),
    METER_BATCH_SUBSCRIPTION("/batchsubscribe", "msub", true, false);

    /**
     * the osc base path to address subscriptions, which need to be sent when subscribing
     */
    private final String path;
    /**
     * prefix of the subscription ids, null for meter subscriptions
     */
    private final String idPrefix;
    /**
     * flag to indicate if the osc subscription supports batching of multiple subscriptions to be sent at once, or whether single subscriptions need to be sent
     */
    final boolean batch;
    /**
     * Read by Subscription.setActive: inactive subscriptions of these types get the +100 eco
     * priority.
     */
    final boolean ecoSupported;

    /**
     * Constructor to ease mapping the subscriptions
     * @param oscPath
     *            the OSC address methods need to be sent to
     * @param idPrefix
     *            prefix of the subscription ids, null for meter subscriptions
     * @param isBatchSubscription
     *            flag indicating if this is a batch-supporting subscription
     * @param ecoSupported
     *            indicates whether eco subscription is allowed for this subscription
     */
    private SubscriptionType(final String oscPath, final String idPrefix, final boolean isBatchSubscription, final boolean ecoSupported) {
        this.path = oscPath;
        this.idPrefix = idPrefix;
        this.batch = isBatchSubscription;
        this.ecoSupported = ecoSupported;
    }

    public String getPath() {
        return this.path;
    }

    public String getIdPrefix() {
        return this.idPrefix;
    }

    public boolean isBatch() {
        return this.batch;
    }

    /**
     * Only METER_SUBSCRIPTION has a null prefix. METER_BATCH_SUBSCRIPTION therefore counts as
     * batch, not meter.
     */
    public boolean isMeter() {
        return this.idPrefix == null;

    }
}
