/*
 * On start and on every update, sends two fixed requests for the channel monitor page, first 1003
 * and then 1001, each with false and 1 and no further values. These requests do not depend on any
 * model state. onStart delegates to onUpdate, stop does nothing, and the task reports itself as
 * neither ready nor started.
 */
package com.velrario.android.control.app.monitor.mca.task;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.app.monitor.controller.BusMonitorPage;
import com.velrario.android.control.app.monitor.controller.ChannelMonitorPage;
import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.subscription.controller.SubscriptionHost;
import com.velrario.android.control.subscription.controller.SubscriptionRequester;

public class McaPanelTask extends SubscriptionRequester implements SubscriptionHost {
	
	BusMonitorPage busPage;
	ChannelMonitorPage channelPage;
	
	public McaPanelTask(String name, ActivityHost container){
		super(name, container);
		channelPage = (ChannelMonitorPage) getLocalSender();
		busPage = (BusMonitorPage) getCrossSender();
	}
	
	@Override
	protected void onStart(Object... args) throws ControlException {
		onUpdate(args);
	}

	@Override
	protected void onUpdate(Object... args) throws ControlException {
		// channel monitor page flags
		invokeSubscription(1003, false,  1);
		invokeSubscription(1001, false,  1);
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
		return false;
	}

}
