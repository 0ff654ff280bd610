/*
 * Holds orientation-lock flags and the current orientation as a ValueProvider. getValue answers
 * only the "/app/orientationlock" address and returns null for every other address. The setters
 * only store values, and nothing here reacts to a change or notifies anyone.
 */
package com.velrario.android.control.app.monitor.orientation;

import android.content.res.Configuration;

import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.events.providers.ValueProvider;

public class OrientationLockProvider implements ValueProvider {

    private boolean locked = false;

    /**
     * Starts as portrait until setOrientation stores another Configuration constant.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean pending = false;

    private boolean enabled = false;

    private boolean screenLocked = false;

    /**
     * spec is not consulted, so the result depends only on the address.
     */
    @Override
    public Object getValue(final String address, final ParameterSpec spec) {
        if( "/app/orientationlock".equals( address ) ) {
            // The result is an OrientationMode ordinal, so locked gives 1 (LOCK) and unlocked
            // gives 0 (FREE).
            return locked ? OrientationMode.LOCK.ordinal() : OrientationMode.FREE.ordinal();
        }
        return null;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * This only stores the flag, and getValue reflects it on its next call.
     */
    public void setLocked(final boolean lock) {
        this.locked = lock;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(final boolean pending) {
        this.pending = pending;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(final int orientation) {
        this.orientation = orientation;
    }

    public boolean isEnabled() {
      return enabled;
    }

    public boolean isScreenLocked() {
        return screenLocked;
    }

    public void setScreenLocked(final boolean screenLocked) {
        this.screenLocked = screenLocked;
    }
}
