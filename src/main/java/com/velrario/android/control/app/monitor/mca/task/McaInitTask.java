/*
 * Subscription task that, on start, calls invokeSubscription once with 2000, true, 10 and an empty
 * argument array, and does nothing on update or stop. It always reports itself as started and
 * never as ready.
 */
package com.velrario.android.control.app.monitor.mca.task;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.app.monitor.controller.BusMonitorPage;
import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.subscription.controller.SubscriptionRequester;

public class McaInitTask extends SubscriptionRequester {
	
	BusMonitorPage busPage;
	
	public McaInitTask(String name, ActivityHost container){
		super(name, container);
		busPage = (BusMonitorPage) getCrossSender();
		
	}

	@Override
	protected void onStart(Object... args) throws ControlException {
		// bus monitor page flag
		invokeSubscription(2000, true, 10, new Object[0]);	
	}

	@Override
	protected void onUpdate(Object... args) {
		
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	protected void onStop() {
		
	}

	@Override
	public boolean isStarted() {
		return true;
	}

}
