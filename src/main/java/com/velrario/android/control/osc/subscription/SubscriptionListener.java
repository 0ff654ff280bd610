package com.velrario.android.control.osc.subscription;

import java.util.List;

/**
 * The update parameter is compared with bare subscription addresses, not versioned paths.
 */
public interface SubscriptionListener {

	/**
	 * Called when a message for a subscribed path is received.
	 * 
	 * @param parameter
	 */
	void onSubscriptionUpdate(String parameter);

	/**
	 * Called when a list of values is received.
	 * 
	 * @param parameters
	 */
	void onSubscriptionList(List parameters);

}
