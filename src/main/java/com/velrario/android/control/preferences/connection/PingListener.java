package com.velrario.android.control.preferences.connection;

/**
 * Called by PingDelayThread about two seconds after startDelayThread.
 */
public interface PingListener {
    
    /** 
     * Called in a non UI thread, so an activity
     * should invoke runOnUiThread from it
     */
    void onPingFinished();
}
