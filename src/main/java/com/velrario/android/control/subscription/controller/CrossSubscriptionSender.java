package com.velrario.android.control.subscription.controller;

import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.anchor.AnchorCallback;
import com.velrario.android.control.osc.subscription.SubscriptionListener;

/**
 * When no sub results, the stored sub for the anchor is removed from its thread instead of being
 * subscribed.
 */
public interface CrossSubscriptionSender extends AnchorCallback {
    
    /**
     * Creates or updates a cross subscription and passes it to the thread of its listener.
     */
    void sendSubscription(int subId, SubscriptionListener listener, Boolean autoResponse, int priority, Object... params)
            throws ControlException;
}
