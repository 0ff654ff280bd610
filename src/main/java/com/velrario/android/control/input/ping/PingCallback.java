/*
 * Splits an address check into two callbacks with the same arguments: onCached runs synchronously
 * on the caller's thread, and onResult runs on a new thread named "PingCallback". onCached returns
 * before that thread is started, so everything onCached did is visible when onResult begins.
 * Subclasses implement both and decide what each one does.
 */
package com.velrario.android.control.input.ping;

import com.velrario.android.control.util.IpAddresses;

import java.net.InetAddress;

/**
 * Checks a console address typed by the user. The parsed result is reported at once through
 * onCached on the calling thread, then once more through onResult on a new thread, where the
 * slower connection check (which pings the console) may run.
 */
public abstract class PingCallback {

    /**
     * Whether the check was started by a change of the connection settings.
     */
    public final boolean onConnectionSettingsChange;

    public PingCallback(boolean onConnectionSettingsChange) {
        this.onConnectionSettingsChange = onConnectionSettingsChange;
    }

    /**
     * @param address the address text as entered, may be null
     */
    public void check(final String address) {
        // The address is parsed once; both callbacks get the same parsed value, and the flag is
        // true exactly when the parse succeeded.
        final InetAddress parsed = IpAddresses.parse(address);
        onCached(parsed != null, address, parsed);
        // A new thread is started for every call to check, so repeated checks can run their
        // onResult calls at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onResult(parsed != null, address, parsed);
            }
        }, "PingCallback").start();
    }

    /**
     * Called on the thread that started the check.
     *
     * @param reachable whether the address could be parsed
     * @param address the address text as entered, may be null
     * @param addressFromUsersWifi the parsed address, null when it could not be parsed
     */
    protected abstract void onCached(boolean reachable, String address, InetAddress addressFromUsersWifi);

    /**
     * Called on a separate thread, never the UI thread, with the same values as onCached.
     */
    protected abstract void onResult(boolean reachable, String address, InetAddress addressFromUsersWifi);
}
