package com.velrario.android.control.events;

/**
 * Defines a callback interface for handling of dispatched events
 *
 */
public interface EventSink {

	/**
	 * Callback method that is called if an event was dispatched and the
	 * receiver has been subscribed to it
	 * 
	 * @param eventID ID of the dispatched event
	 * @param data Additional (optional) event specific information
	 */
	public void onEvent(int eventID, Object... data);
}
