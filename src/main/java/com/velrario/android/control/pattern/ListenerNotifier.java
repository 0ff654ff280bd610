/*
 * Notifier that gathers controls from putValue and notifyFlag, both made public here, and hands
 * them out in batches. drain returns the gathered controls and resets the list, and drainAndNotify
 * also passes them to the sink's runTasks.
 */
package com.velrario.android.control.pattern;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;

import java.util.List;

public class ListenerNotifier extends AbstractNotifier {
    protected ActivityHost sink;
    public ListenerNotifier(ActivityHost sink) {
        super(ControlHub.getInstance());
        this.sink = sink;
        // Starts with an empty list, so values can be put before the first drain.
        this.clearItems();
    }

    public List drain() {
        List items = this.snapshotItems();
        this.clearItems();
        return items;
    }

    public List drainAndNotify() {
        List items = this.snapshotItems();
        this.clearItems();
        this.sink.runTasks(items);
        return items;
    }

    @Override
    public void putValue(Object value, ParameterSpec spec, String name) {
        super.putValue(value, spec, name);
    }

    @Override
    public void notifyFlag(boolean flag) {
        super.notifyFlag(flag);
    }

    public void setSink(ActivityHost sink) {
        this.sink = sink;
    }
}
