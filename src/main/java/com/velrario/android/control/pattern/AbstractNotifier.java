/*
 * Collects the controls that must be told about changed values. putValue and notifyFlag write
 * values into the hub's shared state and add the listeners of every name whose value changed. They
 * also apply any extra name-value map a MapProvider returns. clearItems must run before items are
 * added or snapshotted, because the list starts null.
 */
package com.velrario.android.control.pattern;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.events.providers.MapProvider;
import com.velrario.android.control.view.Control;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractNotifier {
    protected ControlHub context;
    private List items;
    protected AbstractNotifier(ControlHub context) {
        this.context = context;
    }

    protected void clearItems() {
        this.items = new ArrayList();
    }

    protected List snapshotItems() {
        ArrayList copy = new ArrayList();
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            Control control = (Control)iterator.next();
            copy.add(control);
        }

        return copy;
    }

    protected void putValue(Object value, ParameterSpec spec, String name) {
        // A null value, or a spec with converters, skips the shared-state write and counts as
        // changed.
        boolean changed = true;
        Object previous = null;
        boolean converted = spec != null && spec.hasConverters();
        if(value != null && !converted) {
            previous = this.context.getSharedState().put(name, value);
            // For example, if the shared state already holds 5 under this name, putting 5 again
            // leaves changed false and adds no listeners. The provider is still asked, with
            // changed false.
            changed = previous == null || !value.equals(previous);
        }

        if(changed) {
            this.addListenersFor(name);
        }

        MapProvider provider = (MapProvider)this.context.getEventDispatcher().findMapProvider(MapProvider.class);
        if(provider != null) {
            this.applyMap(provider.getMap(spec, name, value, changed));
        }

    }

    protected final void addListenersFor(String name) {
        List listeners = this.context.getCommandRouter().getListeners(name);
        if(listeners != null) {
            this.items.addAll(listeners);
        }

    }

    protected final void addItem(Control control) {
        this.items.add(control);
    }

    protected void notifyFlag(boolean flag) {
        MapProvider provider = (MapProvider)this.context.getEventDispatcher().findMapProvider(MapProvider.class);
        if(provider != null) {
            this.applyMap(provider.getMap(flag));
        }

    }

    private void applyMap(Map values) {
        if(values != null && !values.isEmpty()) {
            Iterator iterator = values.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                String name = (String)entry.getKey();
                Object value = entry.getValue();
                // equals against a missing previous value is false, so a new name always adds its
                // listeners; a null value adds them without writing anything.
                if(value != null) {
                    if(!value.equals(this.context.getSharedState().put(name, value))) {
                        this.addListenersFor(name);
                    }
                } else {
                    this.addListenersFor(name);
                }
            }

        }
    }
}
