/*
 * Drives two mutually exclusive visibility flags from the current MCA group: flag 0 when no MCA is
 * active, flag 1 otherwise. The monitor provider is fetched once at construction and queried on
 * every call.
 */
package com.velrario.android.control.app.monitor.control;

import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.view.VisibilityControl;

public class NoMcaControl extends VisibilityControl {
	final McaMonitor mcaState;

	public NoMcaControl(String address, ParameterSpec eventSpec) {
		super(address, eventSpec, true, true);
		mcaState = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
	}

	@Override
	protected boolean[] getVisibleStates() {
		boolean[] result = new boolean[2];
		// Identity comparison, so only the McaGroup.NO_MCA constant itself counts as no active
		// MCA.
		boolean noMcaActive = mcaState.getCurrentGroup() == McaGroup.NO_MCA;
		if (noMcaActive) { // there are no active mcas
			result[0] = true;
			result[1] = false;
		} else {
			result[0] = false;
			result[1] = true;
		}
		return result;
	}
}
