package com.velrario.android.control.subscription.controller;

import android.util.SparseArray;

import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.subscription.Subscription;
import com.velrario.android.control.anchor.Anchor;
import com.velrario.android.control.anchor.AnchorRegistry;
import com.velrario.android.control.osc.subscription.SubscriptionListener;
import com.velrario.android.control.osc.subscription.SubscriptionThread;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Framework class to manage local subscriptions. Response values of a subscription are stored
 * together with its parameters, so that a new subscription with equal parameters can re-use them.
 */
public abstract class LocalSubscriptionController extends AnchorRegistry implements
        LocalSubscriptionSender {
    
    /**
     * existingEntries holds values stored from an earlier sub with equal parameters, or null when
     * none match.
     */
    protected abstract Subscription instantiate(Anchor anchor, SubscriptionListener listener, String requesterName,
            boolean autoResponse, List<Object> params, LinkedHashMap<Integer, Object> existingEntries, int priority);
    
    /**
     * Per anchor sub id: the parameters of the last stored sub followed by one LinkedHashMap of
     * its values. For example, params [a, b] are stored as [a, b, map].
     */
    private final SparseArray<List<Object>> storedLists = new SparseArray<List<Object>>();
    
    /**
     * Creates a new local subscription. Returns null if the anchor yields no parameters.
     */
    public final Subscription createLocalSubscription(final int subId, final SubscriptionListener listener,
            final String requesterName, Boolean autoResponse, final int priority, final Object... params) {
        
        // get anchor
        Anchor anchor = getAnchor(subId);
        
        // check precondition
        if (requesterName == null) {
            throw new IllegalArgumentException("Local subscription '" + anchor.getName()
                    + "' must specify valid requestersShortName");
        }
        
        // initialize priority to anchor's default, in case param is not specified
        int sPriority = (priority < 0) ? anchor.getDefaultPriority() : priority;
        
        // initialize re-/one-shot state
        boolean sAutoResponse = anchor.isRepeatable();
        // A null autoResponse keeps the anchor's repeatable default.
        if (autoResponse != null) {
            sAutoResponse = autoResponse.booleanValue();
        }
        
        // build the parameter list for the anchor
        List<Object> views = buildViews(anchor, params);
        
        // check precondition
        if (views == null || views.size() < 1) {
            return null;
        }
        
        // search for existing values from previous subs to be re-used now for the new instance
        LinkedHashMap<Integer, Object> existingValues = findStoredMap(anchor.getSubId(), views);
        
        // create new instance
        Subscription sub = instantiate(anchor, listener, requesterName, sAutoResponse, views, existingValues, sPriority);
        
        // check result
        if (sub != null) {
            // A cross subscription from instantiate is rejected here, even though it was created.
            if (!sub.isCross()) {
                
                // store the values of the new sub for the next sub with equal parameters
                LinkedHashMap<Integer, Object> updatedValues = sub.getListener().getBucket(0);
                // Values are stored only when nothing was re-used, so a matching stored list is
                // kept. Only the values at index 0 are taken.
                if (existingValues == null && updatedValues != null) {
                    storedLists.put(anchor.getSubId(), appendMap(views, updatedValues));
                }
            } else {
                throw new IllegalStateException("instantiated subscription '" + sub.getName()
                        + "' is a cross subscription, which is not valid to create here");
            }
        } else {
            throw new IllegalStateException("instatiation of subscription '" + anchor.getName()
                    + "' faild unexpectedly");
        }
        return sub;
    }
    
    /**
     * Updates the given local subscription. Returns null if the anchor yields no parameters.
     */
    public final Subscription updateLocalSubscription(Subscription sub, Boolean autoResponse, int priority,
            Object... params) {
        
        // A null sub cannot be updated; findOrCreateLocalSubscription creates one instead.
        if (sub == null) {
            throw new IllegalArgumentException(
                    "Given sub instance is null and cannot be updated. Use 'getLocalSubscription()' method in case you cannot be shure that the sub was already created previously.");
        }
        
        // check precondition
        if (sub.isCross()) {
            throw new IllegalArgumentException("Given subscription '" + sub.getAddress()
                    + "' is not a local sub and therefore cannot be updated with this method");
        }
        
        // build the parameter list for the anchor
        Anchor anchor = findAnchorByName(sub.getName());
        List<Object> views = buildViews(anchor, params);
        
        // check preconditions
        if (views == null || views.size() < 1) {
            // Returns null and leaves sub unchanged when no parameters result.
            return null;
        }
        
        // apply update
        sub.update(views, autoResponse, priority);
        return sub;
    }
    
    /**
     * Decides wether a sub needs to be created or updated.
     * 
     * Remark: The given subscription instance must belong to the given listener.
     */
    public final Subscription findOrCreateLocalSubscription(Subscription sub, int subId,
            SubscriptionListener listener, String requesterName, Boolean autoResponse, int priority,
            Object... params) {
        
        Subscription cSub;
        
        // prepare update
        if (sub != null) {
            
            // check preconditions
            if (sub.isCross()) {
                throw new IllegalArgumentException("Given subscription '" + sub.getAddress()
                        + "' is not a local sub and therefore is invalid as an argument for this method");
            }
            // The sub's owner must be non-null and equal the given listener. Otherwise create and
            // update would be mixed for different listeners.
            if (!sub.getListener().getRegistry().equals(listener)) {
                throw new IllegalArgumentException(
                        "Something strange on getting local sub from factory: The given sub instance does not match with the other given arguments! Decide wether to update the sub instance or to create a new one, but use the dedicated method for it, because it cannot be decided automatically here. Missmatch: consSubController");
            }
            
            cSub = updateLocalSubscription(sub, autoResponse, priority, params);
            
        } else {
            cSub = createLocalSubscription(subId, listener, requesterName, autoResponse, priority, params);
        }
        return cSub;
    }
    
    /**
     * Returns the stored map only when the stored list is exactly one longer than viewList and
     * every leading element equals the view at the same index. For example, views [3, 7] match
     * stored [3, 7, map]; views [3] or [3, 8] yield null.
     */
    private LinkedHashMap<Integer, Object> findStoredMap(int subId, List<Object> viewList) {
        
        // get stored list for given sub
        List<Object> storedList = storedLists.get(subId);
        
        // will return a value when:
        // - all prev. parameters are equal and
        // - an aditional value to be replaced exists
        LinkedHashMap<Integer, Object> storedMap = null;
        if (storedList != null && storedList.size() == viewList.size() + 1) {
            
            for (int index = 0; index < viewList.size(); ++index) {
                
                if (!viewList.get(index).equals(storedList.get(index))) {
                    return null;
                }
            }
            Object lastElement = storedList.get(storedList.size() - 1);
            // A last element that is not a map also yields null.
            if (lastElement instanceof LinkedHashMap) {
                storedMap = (LinkedHashMap<Integer, Object>)lastElement;
            }
        }
        return storedMap;
    }
    
    // copy the list and attach map to the end of it
    private List<Object> appendMap(List<Object> viewList, LinkedHashMap<Integer, Object> map) {
        
        // A new list, so later changes to viewList do not alter the stored entry.
        List<Object> extendedList = new ArrayList<Object>();
        extendedList.addAll(viewList);
        extendedList.add(map);
        return extendedList;
    }
    
    /**
     * Create or update a subscription
     * 
     * The resulting sub is subscribed on the thread of its listener. If no sub results, the given
     * sub is removed.
     */
    @Override
    public final Subscription registerLocal(Subscription sub, int subId,
            SubscriptionListener listener, String requesterName, Boolean autoResponse, int priority,
            Object... params) throws ControlException {
        
        // get subscription, either updated or new created
        Subscription lSub = findOrCreateLocalSubscription(sub, subId, listener, requesterName, autoResponse, priority, params);
        
        if (lSub != null) {
            
            // subscribe
            int responseIndex = ((SubscriptionThread)lSub.getListener().getRegistry()).subscribe(lSub);
            
            // A negative index from subscribe stores nothing. Otherwise the user args plus the
            // response values at that index replace the anchor's stored list.
            if (responseIndex > -1) {
                
                // store the user args followed by the values of the response
                Anchor anchor = findAnchorByName(lSub.getName());
                List<Object> storedList = new ArrayList<Object>();
                storedList.addAll(lSub.getUserArgs());
                storedList.add(lSub.getListener().getBucket(responseIndex));
                
                storedLists.put(anchor.getSubId(), storedList);
            }
        } else if (sub != null) {
            
            // No sub resulted: the given sub is removed from the given listener's thread if one is
            // passed, else from its owner's thread.
            if (listener != null) {
                ((SubscriptionThread)listener).removeSubscription(sub.getAddress());
            } else {
                ((SubscriptionThread)sub.getListener().getRegistry()).removeSubscription(sub.getAddress());
            }
        }
        return lSub;
    }
}
