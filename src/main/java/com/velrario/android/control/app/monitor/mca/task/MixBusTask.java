/*
 * Computes visibility flags for the bus and channel monitor pages and sends them through
 * invokeSubscription on start and on each update. The inputs are the mix bus selection, the screen
 * orientation and a remembered mix bus selection dialog flag. That dialog flag is the only state
 * kept across calls. An update carrying DialogVisibilityFlag.MixBusSelectionDialogIsVisible
 * overwrites it, other updates keep it, and onStop resets it to false.
 */
package com.velrario.android.control.app.monitor.mca.task;

import com.velrario.android.control.androidextended.ui.BaseActivity;
import com.velrario.android.control.androidextended.ui.PageFader;
import com.velrario.android.control.app.monitor.controller.BusMonitorPage;
import com.velrario.android.control.app.monitor.controller.ChannelMonitorPage;
import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.mixbus.state.MixBusState;
import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.exception.ControlException;
import com.velrario.android.control.subscription.controller.DialogVisibilityFlag;
import com.velrario.android.control.subscription.controller.SubscriptionHost;
import com.velrario.android.control.subscription.controller.SubscriptionRequester;

import java.util.List;

public class MixBusTask extends SubscriptionRequester implements SubscriptionHost {
	
	/*   INSTANCE MODEL & STATE  */
	private final MixBusState monitorState;
	private final McaMonitor mcaModel;
	
	/* UI REFS */
	BusMonitorPage busPage;
	ChannelMonitorPage channelPage;
	
	/* Dialog Flag */
	private boolean mixBusDialogVisible = false;
	
	/* constructors */
	public MixBusTask(String name, BaseActivity uiContext) {
		super(name, uiContext);
		ControlHub app = ControlHub.getInstance();
		this.monitorState = MixBusManager.getInstance();
		this.mcaModel = (McaMonitor) app.getEventDispatcher().findProvider(McaMonitor.class);
		this.busPage = (BusMonitorPage) getCrossSender();
		this.channelPage = (ChannelMonitorPage) getLocalSender();
	}

	@Override
	protected void onStart(Object... args) throws ControlException {
		onUpdate(args);
	}

	@Override
	protected void onUpdate(Object... args) throws ControlException {
		boolean hasCurrentMca = mcaModel.getCurrentGroup() != McaGroup.NO_MCA; 
		boolean invisibleHasAnyMca = hasAnyMca() && ! hasCurrentMca;
		// A bus number above 0 counts as a selection in progress; 0 or below means none.
		boolean isMixBusSelectInProgress = (monitorState.getBus() > 0);
		
		Boolean dialogVisibilityFlag = findFlagValue(DialogVisibilityFlag.MixBusSelectionDialogIsVisible, args);
		// A null result leaves the previously stored dialog state in place.
		if(dialogVisibilityFlag != null)
			mixBusDialogVisible = dialogVisibilityFlag.booleanValue();
		
		boolean isLandscape = !RuntimeConfiguration.isPortrait();
		// uiContext must be a MainActivity, or this cast throws ClassCastException.
		PageFader pageFader = ((MainActivity)uiContext).getPageFader(isLandscape);
		if(isLandscape) {
			boolean hasVisibleTabs;
			boolean hasVisibleOutputs;
			if (pageFader != null) { 
				List<Integer> pages = pageFader.getShownPages();
				hasVisibleTabs = pages.contains(0);
				hasVisibleOutputs = pages.contains(1);
			} else {
				hasVisibleOutputs = false;
				hasVisibleTabs = false;
			}
		}else{
			McaGroup startMca = mcaModel.getStartGroup();
			boolean hasMca = startMca != McaGroup.NO_MCA ?  mcaModel.getGroupSize(startMca.ordinal() -1) > 0 : true;
		}
		

		// bus monitor page flags
		invokeSubscription(2002, true, 1, true);
		
		invokeSubscription(2000, false, 10, true);
		
		// True while the dialog is visible or no bus is selected; with bus 3 selected and the
		// dialog hidden, this sends false.
		invokeSubscription(2001, false, 10, mixBusDialogVisible || !isMixBusSelectInProgress);

		
		// channel monitor page flag
		invokeSubscription(1000, false, 10, isLandscape || !mixBusDialogVisible);

	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public boolean isStarted() {
		return true;
	}

	@Override
	protected void onStop() {
		// After a stop, the task assumes the dialog is hidden until an update reports otherwise.
		this.mixBusDialogVisible = false;
	}

	/**
	 * True if one of the four MCA groups has a group size of exactly one.
	 */
	private boolean hasAnyMca() {
		boolean found = false;
        // Returns false without reading any sizes when no McaMonitor was found; otherwise it stops
        // at the first index whose size is one.
        if(mcaModel!= null){
        	for(int i= 0; i < 4; i++){
        		int groupSize = mcaModel.getGroupSize(i);
        		if(groupSize == 1){
        			found = true;
        			break;
        		}
        	}
        }
        return found;	
	}


}
