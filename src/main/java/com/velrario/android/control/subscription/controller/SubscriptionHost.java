package com.velrario.android.control.subscription.controller;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.osc.listener.SubscriptionMarker;

/**
 * Lifecycle of a view-side requester: start, update, then stop. The context
 * can be detached and attached again in between.
 */
public interface SubscriptionHost {
    
    boolean isReady();
    
    boolean isStarted();
    
    void start(Object... params);
    
    boolean isRunning();
    
    SubscriptionMarker getWorker();
    
    void update(Object... params);
    
    void stop(boolean unsubscribeAll);
    
    void disconnect();
    
    // releases the context
    void detachContext();
    
    void attachContext(ActivityHost context);
}
