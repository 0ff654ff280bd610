package com.velrario.android.control.subscription.controller;

import android.util.SparseArray;

import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.subscription.Subscription;
import com.velrario.android.control.anchor.Anchor;
import com.velrario.android.control.anchor.AnchorRegistry;
import com.velrario.android.control.osc.subscription.SubscriptionListener;
import com.velrario.android.control.osc.subscription.SubscriptionThread;

import java.util.List;

/**
 * Framework class to manage cross subscriptions
 */
public abstract class CrossSubscriptionController extends AnchorRegistry implements
        CrossSubscriptionSender {
    
    /**
     * Subclasses build the concrete subscription. A null result makes createSubscription throw
     * IllegalStateException.
     */
    protected abstract Subscription instantiate(Anchor anchor, SubscriptionListener listener,
            boolean autoResponse, List<Object> params, int priority);
    
    /**
     * Holds at most one cross subscription per anchor sub id. A later put for the same id replaces
     * the earlier one.
     */
    private final SparseArray<Subscription> subscriptions = new SparseArray<Subscription>();
    
    /**
     * Create a new cross subscription and store it for its anchor. Returns null if the anchor
     * yields no parameters.
     */
    public final Subscription createSubscription(int subId, SubscriptionListener listener,
            Boolean autoResponse, int priority, Object... params) {
        
        // get anchor from registered cross subs
        Anchor anchor = getAnchor(subId);
        
        // initialize priority to anchor's default, if parameter is not specified
        priority = (priority < 0) ? anchor.getDefaultPriority() : priority;
        
        // initialize re-/one-shot state
        boolean aResponse = anchor.isRepeatable();
        // A null autoResponse keeps the anchor's repeatable state; a non-null value overrides it.
        if (autoResponse != null) {
            aResponse = autoResponse.booleanValue();
        }
        
        // build the parameter list for the anchor
        List<Object> views = buildViews(anchor, params);
        
        // check precondition
        if (views == null || views.size() < 1) {
            // Nothing is stored here, so a sub stored earlier for this anchor stays in the map.
            return null;
        }
        
        // create and store new instance
        Subscription sub = instantiate(anchor, listener, aResponse, views, priority);
        if (sub == null) {
            throw new IllegalStateException("instantiation of subscription '" + anchor.getName()
                    + "' faild unexpectedly");
        }
        // Keyed by the anchor's sub id, which is the key getOrCreateSubscription and
        // sendSubscription look up.
        subscriptions.put(anchor.getSubId(), sub);
        return sub;
    }
    
    /**
     * Create or update a subscription
     * 
     * If no subscription is stored for the anchor yet, it is created with the given parameters.
     * Otherwise the stored one is updated with them.
     */
    public final Subscription getOrCreateSubscription(int subId, SubscriptionListener listener,
            Boolean autoResponse, int priority, Object... params)
            throws ControlException {
        
        // check precondition
        Anchor anchor = getAnchor(subId);
        
        // get stored subscription
        Subscription cSub = subscriptions.get(anchor.getSubId());
        
        if (cSub == null) { // case: none stored yet
            
            // create cross sub
            cSub = createSubscription(anchor.getSubId(), listener, autoResponse, priority, params);
            // null means the anchor yields no parameter list for these params.
            if (cSub == null) {
                return null;
            }
            
        } else { // update stored sub when existing
            
            // The anchor is resolved again from the stored sub's name, so the update always uses
            // that sub's own anchor.
            cSub = updateSubscription(cSub, findAnchorByName(cSub.getName()).getSubId(), listener,
                    autoResponse, priority, params);
        }
        return cSub;
    }
    
    /**
     * Update a cross subscription
     * 
     * Updates the given subscription or, if none is given, the one stored for the anchor.
     */
    public final Subscription updateSubscription(Subscription sub, int subId,
            SubscriptionListener listener, Boolean autoResponse, int priority, Object... params)
            throws ControlException {
        
        // no sub given: use the stored one
        if (sub == null) {
            Anchor anchor = getAnchor(subId);
            sub = subscriptions.get(anchor.getSubId());
            // Nothing stored for this anchor: no update happens.
            if (sub == null) {
                return null;
            }
        } else if (!sub.isCross()) {
            // Only cross subscriptions may pass; local ones are updated by
            // LocalSubscriptionController.
            throw new IllegalArgumentException(
                    "Given sub instance is not a cross subscription and therefore cannot be updated with this method");
        }
        
        // attach the new listener
        if (listener != null) {
            // The new listener becomes the owner of the sub's existing listener; the listener
            // object itself is kept.
            sub.getListener().setRegistry(listener);
        }
        
        // build the parameter list for the anchor
        Anchor anchor = findAnchorByName(sub.getName());
        List<Object> views = buildViews(anchor, params);
        
        // check preconditions
        if (views == null || views.size() < 1) {
            // The sub is removed from the given listener's thread, which the cast requires to be a
            // SubscriptionThread. The map entry is left in place.
            if (listener != null) {
                ((SubscriptionThread)listener).removeSubscription(sub.getAddress());
            }
            return null;
        }
        
        // apply update and store the sub
        sub.update(views, autoResponse, priority);
        subscriptions.put(anchor.getSubId(), sub);
        return sub;
    }
    
    @Override
    public final void sendSubscription(int subId, SubscriptionListener listener, Boolean autoResponse, int priority, Object... params)
            throws ControlException {
        
        // get subscription, either existing or new created
        Subscription sub = getOrCreateSubscription(subId, listener, autoResponse, priority, params);
        
        // pass the sub to the thread of its listener
        if (sub != null) {
            // Subscribe only when the listener has an owner; the cast requires that owner to be a
            // SubscriptionThread.
            if (sub.getListener().getRegistry() != null) {
                ((SubscriptionThread)sub.getListener().getRegistry()).subscribe(sub);
            }
        } else {
            
            // No sub resulted, because the parameter list was empty. Any sub stored for this
            // anchor is removed from its thread.
            Anchor anchor = getAnchor(subId);
            Subscription oldSub = subscriptions.get(anchor.getSubId());
            if (oldSub != null) { // remove the previously stored sub
                
                // The given listener takes precedence over the stored sub's owner for the removal.
                if (listener != null) {
                    ((SubscriptionThread)listener).removeSubscription(oldSub.getAddress());
                } else if (oldSub.getListener().getRegistry() != null) {
                    ((SubscriptionThread)oldSub.getListener().getRegistry()).removeSubscription(oldSub.getAddress());
                }
            }
        }
    }
}
