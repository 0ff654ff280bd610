/*
 * Chosen in the menu; startSubscriptions builds no BatchSubscription for OFF and between 1 and 9
 * for the other modes.
 */
package com.velrario.android.control.fader;

public enum SubscriptionMode
{
    OFF,
    LOW,
    MID_SPREAD,
    MID_MASS,
    HIGH_SPREAD,
    HIGH_MASS;
}
