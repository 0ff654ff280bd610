/*
 * Writes MCA reset and group-selection values through one parameter spec, matched once in the
 * constructor from group 0's reset path. resetMca writes null to a group's reset path, raises the
 * notify flag, drains and refreshes the sink. selectGroup writes the group's ordinal to the
 * assignment table state path without raising the flag.
 */
package com.velrario.android.control.app.monitor.controller.mca;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.pattern.ListenerNotifier;
import com.velrario.android.control.util.TextUtil;

public class McaResetController extends ListenerNotifier {

	private final ParameterSpec resetSpec;
	private final ParameterSpec resetSpecAlias;
	
	public McaResetController(ActivityHost activity) {
		super(activity);
		final ControlHub app = ControlHub.getInstance();

		resetSpec = app.getSettings().match(
				resetPathFor(0) , false).getValue();
		
		// Same spec object as resetSpec, so selectGroup writes through the reset spec.
		resetSpecAlias =resetSpec;
		
	}
	
	public void resetMca(int mcaGroup) {
		
		String targetPath = resetPathFor(mcaGroup);
		putValue(null, resetSpec, targetPath);
		notifyFlag(true);
		drainAndNotify();
		sink.refresh();
	}

	
	
	/**
	 * Writes the ordinal of the given MCA group to the assignment table state.
	 */
	public void selectGroup(McaGroup group) {
		String targetPath = "/mca/asstablestate";
		putValue(group.ordinal(), resetSpecAlias, targetPath);
		drainAndNotify();
		sink.refresh();
	}
	
	private String resetPathFor(int mcaGroup) {
		// Groups are numbered from one and padded to width 2 by TextUtil.padLeft, so mcaGroup 0
		// builds its path from the number 1.
		return "/mca/" + TextUtil.padLeft(mcaGroup + 1, 2) + "/reset";
	}

}
