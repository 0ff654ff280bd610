package com.velrario.android.control.dispatch;

import com.velrario.android.control.subscription.controller.SubscriptionHost;

/**
 * Lifecycle entry points for subscription hosts. The implementation queues each call, so its
 * effect can happen after the call returns.
 */
public interface ActionDispatcher {

    /**
     * Start synchronization for the given subscription host.
     * 
     * @param subscriptionHost The host to start.
     */
	public abstract void start(SubscriptionHost subscriptionHost);
	
	/**
     * Stop synchronization for the given subscription host.
     * 
     * @param subscriptionHost The host to stop.
     */
	public abstract void stop(SubscriptionHost subscriptionHost);

	/**
     * Invoked when a subscription host, which otherwise is already guaranteed 
     * to be in running state, is paused. Differs from {@link #stop(SubscriptionHost) stop()}
     * in as much as it does not attempt to remove any notifications from the system bar or
     * release the active host's resources.
     * 
     * @param subscriptionHost The paused host.
     */
	public abstract void stopWhileGuaranteedActive(SubscriptionHost subscriptionHost);

	/**
	 * args reach the host's update unchanged when the event is handled.
	 */
	public abstract void sendInterimEvent(SubscriptionHost subscriptionHost, Object... args);

	/**
	 * Carries no host; the handler re-reads demo mode and Wi-Fi state itself.
	 */
	public abstract void onDemoModeChanged();

	public abstract void onNetworkStateChanged();
	
}
