package com.velrario.android.control.app.monitor.controller.mca;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.pattern.ListenerNotifier;
import com.velrario.android.control.pattern.PatternRegistry;

public class McaAssController extends ListenerNotifier {

	private final ControlHub app ;
	
	private final PatternRegistry settings;
	
	private final McaMonitor mcaModel ;
	
	private final ParameterSpec assSpec;
	
	public McaAssController(ActivityHost activity) {
		super(activity);
		
		this.app = ControlHub.getInstance();
		this.settings = app.getSettings();
		this.mcaModel = (McaMonitor) app.getEventDispatcher().findProvider(McaMonitor.class);
		
		// The spec is matched once from channel 0's path and reused for every channel written in
		// applyAssState.
		this.assSpec = settings.match(
				assPath(0)	, false).getValue();
	}
	
	public void applyAssState(int channel, boolean assigned) {
		
		// When not assigned, 0 is written. Otherwise the current group's ordinal is written.
		int state =  assigned ? mcaModel.getCurrentGroup().ordinal() : 0; 
		
		putValue(state, assSpec, assPath(channel));
		notifyFlag(true);
		drainAndNotify();
		// sink is used without a check, so it must be set before this is called.
		sink.refresh();
	}

	private String assPath(int channel) {
		return settings.nameOf(channel) + "/mcaass";
	}
}
