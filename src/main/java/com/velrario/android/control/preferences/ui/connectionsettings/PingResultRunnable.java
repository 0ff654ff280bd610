/*
 * Runnable that the IP ping callback posts to the edit text, so the ping's reachability and
 * summary are applied to the console IP preference on the UI thread.
 */
package com.velrario.android.control.preferences.ui.connectionsettings;

class PingResultRunnable implements Runnable {
    final IpPingCallback owner;
    final boolean reachable;
    final String summary;

    PingResultRunnable(IpPingCallback owner, boolean reachable, String summary) {
        this.owner = owner;
        this.reachable = reachable;
        this.summary = summary;
    }

    @Override
    public void run() {
        owner.preference.applyResult(reachable, false, summary);
    }
}
