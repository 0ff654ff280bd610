/*
 * Recomputes flags from the MCA model each time it starts or updates, and sends them through
 * invokeSubscription. Two bus monitor page entries carry whether a current MCA group is selected.
 * One channel monitor page entry is always true, and five more carry the inverse of that selection
 * flag. onStart delegates to onUpdate, so both paths send the same values.
 */
package com.velrario.android.control.app.monitor.mca.task;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.app.monitor.controller.BusMonitorPage;
import com.velrario.android.control.app.monitor.controller.ChannelMonitorPage;
import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.mixbus.state.MixBusState;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.subscription.controller.SubscriptionHost;
import com.velrario.android.control.subscription.controller.SubscriptionRequester;

public class McaModeTask extends SubscriptionRequester implements SubscriptionHost {
	
	private final McaMonitor mcaModel;
	
	BusMonitorPage busPage;
	ChannelMonitorPage channelPage;
	
	public McaModeTask(String name, ActivityHost container){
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
		// Requires the McaMonitor provider found in the constructor to be non-null; this line
		// reads it without a check.
		boolean hasMca = mcaModel.getCurrentGroup() != McaGroup.NO_MCA;
		int nActiveMca = countActiveMcas();
		boolean mcaCantBeSelected = isStereoBus();
		
		// bus monitor page flags
		invokeSubscription(2005, false,  10, hasMca);
		invokeSubscription(2003, false,  10, hasMca);
		
		// channel monitor page flags
		invokeSubscription(1007, false,  10, true);
		invokeSubscription(1008, false,  1, !hasMca);
		invokeSubscription(1009, false,  2, !hasMca);
		invokeSubscription(1010, false,  2, !hasMca);
		invokeSubscription(1011, false,  2, !hasMca);
		invokeSubscription(1012, false,  2, !hasMca);
	}

	@Override
	public boolean isReady() {
		return false;
	}

	/**
	 * Reads the mix bus flag under the state's lock; false while no bus is selected.
	 */
	private boolean isStereoBus() {
		boolean stereo = false;
        MixBusState mixBus = MixBusManager.getInstance();
        synchronized(mixBus){

        	// Bus and stereo flag are read together under the state's monitor, so an update
        	// synchronized on the same object cannot fall between the two reads.
        	boolean hasBus = mixBus.getBus() > 0;
        	stereo = hasBus ? mixBus.isStereo() : false;
        }
        return stereo;	
	}
	
	/**
	 * Counts how many of group indices 0 to 3 have a size of exactly one; sizes 1, 0, 1, 3 give 2.
	 * Returns 0 when no McaMonitor was found.
	 */
	private int countActiveMcas(){
		int countAss = 0;
		if(mcaModel != null){
			for(int i= 0; i < 4; i++){
				int groupSize = mcaModel.getGroupSize(i);
				if(groupSize == 1)
					countAss += 1;
			}
		}
		return countAss;		
	}


	@Override
	protected void onStop() {
		
	}

	@Override
	public boolean isStarted() {
		return false;
	}

}
