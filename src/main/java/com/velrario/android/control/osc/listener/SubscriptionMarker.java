package com.velrario.android.control.osc.listener;

/**
 * Marker interface for subscription handlers.
 *
 */
public interface SubscriptionMarker {

}
