/*
 * Chosen in the menu; CONTINUE lets SpotMonitor send each next fader itself, and SPOT leaves that
 * to a SpotWorker.
 */
package com.velrario.android.control.fader;

public enum ResponseMode
{
    SPOT,
    CONTINUE;
}
