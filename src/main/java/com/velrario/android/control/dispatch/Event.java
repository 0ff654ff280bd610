/*
 * Holds one queued call: its type, the target host, which is null for demo and network changes,
 * and interim arguments.
 */
package com.velrario.android.control.dispatch;

import com.velrario.android.control.subscription.controller.SubscriptionHost;

public class Event {
	EventType type;
	SubscriptionHost target;
	Object[] args;
	
	public Event(EventType type, SubscriptionHost target, Object... args) {
		super();
		this.type = type;
		this.target = target;
		this.args = args;
	}
		
}
