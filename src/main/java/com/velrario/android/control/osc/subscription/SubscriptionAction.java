package com.velrario.android.control.osc.subscription;

/**
 * Represents supported subscription actions. Each action
 * contains the OSC path used to initiate the action.
 * 
 */
enum SubscriptionAction {

	/**
	 * These paths are sent as OSC addresses. Their optional argument is a versioned subscription
	 * path.
	 */
	RENEW("/renew"), UNSUBSCRIBE("/unsubscribe");

	final String path;

	SubscriptionAction(final String path) {
		this.path = path;
	}

	final String getPath() {
		return path;
	}

}
