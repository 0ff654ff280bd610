package com.velrario.android.control.subscription.controller;

import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.subscription.Subscription;
import com.velrario.android.control.anchor.AnchorCallback;
import com.velrario.android.control.osc.subscription.SubscriptionListener;

/**
 * Returns null when no parameters result. In that case the given sub, if any, is removed from its
 * thread.
 */
public interface LocalSubscriptionSender extends AnchorCallback {
    
    /**
     * Updates the given local subscription or creates a new one if none is given, and subscribes
     * it on the thread of its listener.
     */
    Subscription registerLocal(Subscription sub, int subId, SubscriptionListener listener, String requesterName,
            Boolean autoResponse, int priority, Object... params)
            throws ControlException;
}
