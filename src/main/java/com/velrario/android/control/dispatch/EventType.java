/*
 * Kinds of Event; EventQueueWorker maps each to one ActionController handler.
 */
package com.velrario.android.control.dispatch;

enum EventType {
	START,
	STOP,
	STOP_WHILE_GUARANTEED_ACTIVE,
	DEMO_MODE_STATE_CHANGED,
	NETWORK_STATE_CHANGED,
	
	INTERIM_EVENT
}
