package com.velrario.android.control.events;

/**
 * Defines an interface that clients can implement for subscription and
 * dispatching of events
 *
 */
public interface EventDispatcher {

	/**
	 * Subscribes for a set of events
	 * 
	 * @param sink The Callback of the Subscriber which is called when a
	 *             subscribed event is dispatched
	 * @param events A list of event-ids the subscriber wants to receive (at
	 *               least one value is necessary)
	 */
	public void subscribe(EventSink sink, int... events);

	/**
	 * Unsubscribes for a set of events
	 * 
	 * @param sink The Callback that is to be excluded from the specified events
	 * @param events A list of event-ids the sink wants to unsubscribe from. If
	 *               no list is specified the sink is removed from all existing
	 *               event subscription lists.
	 */
	public void unsubscribe(EventSink sink, int... events);

	/**
	 * Dispatches an event that will propagate to all subscribers of that
	 * specific event
	 * 
	 * @param eventID event-id of the event that is to be dispatched
	 * @param data Additional (optional) event specific information
	 */
	public void dispatch(int eventID, Object... data);
}
