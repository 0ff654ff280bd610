package com.velrario.android.control.subscription.controller;

import android.app.Activity;
import android.util.SparseArray;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.dialog.DialogHelper;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.network.state.WifiState;
import com.velrario.android.control.wifi.WifiStateManager;
import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.subscription.Subscription;
import com.velrario.android.control.osc.listener.SubscriptionMarker;
import com.velrario.android.control.osc.subscription.SubscriptionThread;

import java.io.IOException;

/**
 * This class is the framework for use case subscriptions to be used on the view side.
 */
public abstract class SubscriptionRequester implements SubscriptionHost {
    
    /**
     * Never null or empty; passed to every local registration.
     */
    private final String requesterName;
    
    protected abstract void onStart(Object... params) throws ControlException;
    
    protected abstract void onUpdate(Object... params) throws ControlException;
    
    protected abstract void onStop();
    
    private SubscriptionThread worker;
    
    protected ActivityHost uiContext;
    
    private final NetworkStatus connectionMonitor = NetworkStatus.getInstance();
    
    private static boolean initialized = false;
    
    // shared local subscription service
    private final LocalSubscriptionSender localSender = ControlHub
            .getInstance().getSecondaryService();
    
    // shared cross subscription service
    private final CrossSubscriptionSender crossSender = ControlHub
            .getInstance().getPrimaryService();
    
    /**
     * Local subscription instances of this requester by sub id, re-used on the next registration.
     */
    private final SparseArray<Subscription> subscriptions = new SparseArray<Subscription>();
    
    /**
     * Fields are assigned before validation; an invalid argument throws.
     */
    public SubscriptionRequester(String requesterName, ActivityHost uiContext) {
        
        this.requesterName = requesterName;
        this.uiContext = uiContext;
        
        // handle requester name
        if (this.requesterName == null || this.requesterName.length() < 1) {
            throw new IllegalArgumentException("requester name must not be null or empty");
        }
        
        // handle context
        if (uiContext == null) {
            throw new IllegalArgumentException(
                    "uiContext must not be null, consider to implement the interface if dering is not possible");
        }
    }
    
    @Override
    public void stop(boolean unsubscribeAll) {
        
        // let the subclass stop its subscriptions
        onStop();
        
        // onStop has already run even without a worker. True unsubscribes all and false releases
        // all. Either failure attempts disconnect, and the worker is shut down in every case.
        if (worker != null) {
            
            try {
                if (unsubscribeAll) {
                    worker.unsubscribeAll();
                } else {
                    worker.releaseAll();
                }
            } catch (IOException ex) {
                // no connection
                this.disconnect();
            } catch (ControlException ex) {
                // failed request - try to reconnect
                this.disconnect();
            }
            
            // explicitly stop thread
            worker.shutdown();
        }
    }
    
    /**
     * Creates and starts the worker thread, then calls {@code onStart(Object...)}.
     */
    @Override
    public void start(Object... params) {
        
        // Drops local subs from an earlier run, so the first invokeSubscription per id creates a
        // new sub instead of updating one bound to the old worker.
        subscriptions.clear();
        
        // a context is required for the worker
        if (uiContext != null) {
            
            // initialize
            try {
                // On failure wifi is restarted and the dialog shown, and onStart is skipped. The
                // cast requires uiContext to be an Activity.
                worker = new SubscriptionThread(uiContext);
            } catch (ControlException ex) {
                // restart wifi and show the dialog
                WifiStateManager.restartWifi();
                DialogHelper.showConfirmDialog((Activity)uiContext);
                return;
            }
            
            // start worker thread
            worker.start();
            
            // execute sub handler logic
            try {
                // A failure here only shows the dialog; the worker keeps running.
                onStart(params);
            } catch (ControlException ex) {
                
                DialogHelper.showConfirmDialog((Activity)uiContext);
            }
        }
    }
    
    @Override
    public void update(Object... params) {
        
        // Ignored unless the worker thread exists and is alive.
        if (isRunning()) {
            
            // execute sub handler logic - catch error in case not connected
            try {
                onUpdate(params);
            } catch (ControlException ex) {
                // restart wifi and show the dialog
                WifiStateManager.restartWifi();
                DialogHelper.showConfirmDialog((Activity)uiContext);
            }
        }
    }
    
    @Override
    public boolean isRunning() {
        
        return (worker != null && worker.isAlive());
    }
    
    @Override
    public void disconnect() {
        
        // reconnect the worker only while wifi is connected
        if (connectionMonitor.getConnectionState() == WifiState.CONNECTED) {
            
            // Only attempted while wifi is CONNECTED; reconnect failures are swallowed.
            if (worker != null) {
                try {
                    worker.reconnect();
                    
                } catch (IOException ex) {
                } catch (ControlException ex) {
                }
            }
        }
    }
    
    @Override
    public void detachContext() {
        // Until attachContext supplies a context, start only clears the stored subs.
        uiContext = null;
    }
    
    @Override
    public void attachContext(ActivityHost context) {
        this.uiContext = context;
    }
    
    protected final CrossSubscriptionSender getCrossSender() {
        return crossSender;
    }
    
    protected final LocalSubscriptionSender getLocalSender() {
        return localSender;
    }
    
    /**
     * Convenience method. In case no views need to be deployed use this methods by not passing any
     * further parameter.
     */
    protected final void invokeSubscription(int subId, Boolean autoResponse, int priority,
            Object... params) throws ControlException {
        
        // in case this service knows the anchor passed as a parameter
        if (localSender.hasAnchor(subId)) {
            
            // previously stored local sub, if any
            Subscription sub = getSubscription(subId);
            
            // get (reused) subscription, send it to osc-layer
            storeSubscription(subId, localSender.registerLocal(sub, subId, worker, requesterName,
                    autoResponse, priority, params));
            
        } else if (crossSender.hasAnchor(subId)) {
            
            // Cross subs are not kept in this requester's map; the cross controller stores them.
            // Ids known to both senders take the local branch above.
            crossSender.sendSubscription(subId, worker, autoResponse, priority, params);
            
        } else {
            throw new IllegalArgumentException(
                    "the given identifier is neither registered as a cross sub, nor registered as a local sub");
        }
    }
    
    private final Subscription getSubscription(int subId) {
        // Null when no sub is stored for the id.
        return subscriptions.get(subId, null);
    }
    
    private final void storeSubscription(int subId, Subscription sub) {
        subscriptions.put(subId, sub);
    }
    
    /**
     * Returns the worker thread.
     */
    @Override
    public final SubscriptionMarker getWorker() {
        // Null before start or after a failed start.
        return worker;
    }
    
    protected static boolean hasPairedArgs(Object... params) {
        // True only for a non-empty even count, e.g. 2 or 4 args, but not 0 or 3.
        return (params != null && params.length > 0 && (params.length % 2 == 0)) ? true : false;
    }
    
    /**
     * Returns the Boolean paired with the given flag, or null when params are unpaired or no pair
     * matches.
     */
    protected static Boolean findFlagValue(DialogVisibilityFlag dialogVisibilityFlag, Object... params) {
        
        // stay with null
        Boolean flagValue = null;
        
        // be sure to have well formed flag/value pairs
        if (hasPairedArgs(params)) {
            
            // Steps over pairs: flags sit at even indexes, values at the following odd index.
            for (int i = 0; i < params.length - 1; i += 2) {
                
                // in case param is flag, check wether it is our flag and then finally check for
                // value type
                if (params[i] instanceof DialogVisibilityFlag) {
                    
                    // check for flag and value. is paired with next argument and must match the
                    // given flag
                    if (params[i] == dialogVisibilityFlag && params[i + 1] instanceof Boolean) {
                        
                        // Takes the value at the next index; the search ends at the first pair
                        // with the flag and a Boolean value.
                        flagValue = (Boolean)params[++i];
                        break;
                    }
                }
            }
        }
        return flagValue;
    }
}
