package com.velrario.android.control.app.monitor.controller.mca;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.pattern.ListenerNotifier;
import com.velrario.android.control.pattern.PatternRegistry;

public class McaAssController extends ListenerNotifier {

	private final ControlHub app ;
	
	private final PatternRegistry monitor;
	
	private final McaMonitor mcaModel ;
	
	private final ParameterSpec stateStore;
	
	public McaAssController(ActivityHost activity) {
		super(activity);
		
		this.app = ControlHub.getInstance();
		this.monitor = app.getSettings();
		this.mcaModel = (McaMonitor) app.getConnectionManager().findProvider(McaMonitor.class);
		
		// The spec is matched once from group 0's path and reused for every group written in
		// applyAssState.
		ParameterSpec mcaAss = monitor.match(
				assPath(0)	, false).getValue();
		
		this.stateStore = mcaAss;
	}
	
	public void applyAssState(int mcaGroup, boolean assLeds) {
		
		// With LEDs off, 0 is written. Otherwise the current group's ordinal is written.
		int state =  assLeds ? mcaModel.getCurrentGroup().ordinal() : 0; 
		
		putValue(state, stateStore, assPath(mcaGroup));
		notifyFlag(true);
		drainAndNotify();
		// sink is used without a check, so it must be set before this is called.
		sink.refresh();
	}

	private String assPath(int mcaGroup) {
		return monitor.nameOf(mcaGroup) + "/mcaass";
	}
}
