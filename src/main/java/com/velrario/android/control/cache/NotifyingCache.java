/*
 * Byte-array cache that bypasses the shared state and flag mapping. Each decoded value is offered
 * to the controls listening on its name, and only controls whose assign accepts it are collected
 * for the next snapshot.
 */
package com.velrario.android.control.cache;

import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.subscription.SubscriptionType;
import com.velrario.android.control.osc.subscription.SubscriptionListener;
import com.velrario.android.control.view.Control;

import java.util.Iterator;
import java.util.List;

public final class NotifyingCache extends ByteArrayCache {
    public NotifyingCache(SubscriptionListener registry, SubscriptionType subscriptionType) {
        super(registry, subscriptionType);
    }

    @Override
    protected void notifyFlag(boolean flag) {
    }

    @Override
    protected synchronized void putValue(Object value, ParameterSpec spec, String name) {
        List listeners = this.context.getCommandRouter().getListeners(name);
        if(listeners != null) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                Control control = (Control)iterator.next();
                if(control.assign(value, name)) {
                    this.addItem(control);
                }
            }
        }
    }
}
