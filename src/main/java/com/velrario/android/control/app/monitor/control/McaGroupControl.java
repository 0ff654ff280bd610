package com.velrario.android.control.app.monitor.control;

import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.view.VisibilityControl;

import java.util.TreeSet;

public class McaGroupControl extends VisibilityControl {
	final McaMonitor mcaState;
	final OrientationLockProvider orientationLock;
	private final int groupIndex;
	

	public McaGroupControl(int index, String typeAddress, ParameterSpec typeEvent) {
		super(typeAddress, typeEvent, true, true, true);
		groupIndex = index;
		mcaState = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
		orientationLock = (OrientationLockProvider) ControlHub.getInstance().getEventDispatcher().findProvider(OrientationLockProvider.class);
	}

	@Override
	protected boolean[] getVisibleStates() {
		// One flag for each ControlKind except the last one (OFF), indexed by ordinal, so there
		// are three entries. Adding or reordering kinds changes this layout.
		boolean[] result = new boolean[ControlKind.values().length - 1];
		for (int i = 0; i < result.length; i++)
			result[i] = false;
		final TreeSet<String> myMembers = mcaState.getGroupAddresses(groupIndex);
		final int myMemberCount = myMembers.size();
		// With zero members every flag stays false and exactly one member selects SINGLE_INPUT.
		// Two or more select MCA_WHEEL when orientationLock is enabled, otherwise MCA_FADER. At most
		// one flag is ever true.
		if (myMemberCount == 0) {// the group has no members
			// everything is false
		} else if (myMemberCount == 1) {
			result[ControlKind.SINGLE_INPUT.ordinal()] = true;
		} else {
			if (orientationLock.isEnabled())
				result[ControlKind.MCA_WHEEL.ordinal()] = true;
			else
				result[ControlKind.MCA_FADER.ordinal()] = true;
		}

		return result;
	}
}
