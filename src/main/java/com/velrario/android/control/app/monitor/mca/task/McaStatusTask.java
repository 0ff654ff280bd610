/*
 * Derives a single flag from the MCA model's start group. Each time the task starts or updates, it
 * sends that flag to two bus monitor page entries and two channel monitor page entries. onStart
 * delegates to onUpdate, nothing is kept between calls, stop is empty, and the task reports
 * neither ready nor started.
 */
package com.velrario.android.control.app.monitor.mca.task;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.app.monitor.controller.BusMonitorPage;
import com.velrario.android.control.app.monitor.controller.ChannelMonitorPage;
import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.subscription.controller.SubscriptionHost;
import com.velrario.android.control.subscription.controller.SubscriptionRequester;

public class McaStatusTask extends SubscriptionRequester implements SubscriptionHost {
	
	private final McaMonitor mcaModel;
	
	BusMonitorPage busPage;
	
	ChannelMonitorPage channelPage;
	
	
	public McaStatusTask(String name, ActivityHost container){
		super(name, container);
		ControlHub app = ControlHub.getInstance();
		this.mcaModel = (McaMonitor) app.getEventDispatcher().findProvider(McaMonitor.class);
		busPage = (BusMonitorPage) getCrossSender();
		channelPage = (ChannelMonitorPage) getLocalSender();
	}
	

	@Override
	protected void onStart(Object... args) throws ControlException {
		onUpdate(args);
	}

	@Override
	protected void onUpdate(Object... args) throws ControlException {
		McaGroup startMca = mcaModel.getStartGroup();
		// For a start group other than NO_MCA, the size at index ordinal - 1 is checked: a group
		// with ordinal 3 reads getGroupSize(2) and gives true if that size is above 0. When the
		// start group is NO_MCA, the flag is true without any lookup.
		boolean hasMca = startMca != McaGroup.NO_MCA ?  mcaModel.getGroupSize(startMca.ordinal() -1) > 0 : true;
		
		// bus monitor page flags
		invokeSubscription(2003, false, -1, hasMca);
		invokeSubscription(2005, false, -1, hasMca);
		// channel monitor page flags
		invokeSubscription(1005, false,  10, hasMca);
		invokeSubscription(1004, false,  -1, hasMca);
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
