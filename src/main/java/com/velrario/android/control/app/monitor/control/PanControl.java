/*
 * Shows or hides both pan views together, depending on whether the current mix bus is stereo;
 * ChannelPage binds it to the pan select and pan adjust containers.
 */
package com.velrario.android.control.app.monitor.control;

import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.view.VisibilityControl;

public class PanControl extends VisibilityControl {
	final McaMonitor mcaState;

	public PanControl(String address, ParameterSpec eventSpec) {
		super(address, eventSpec, true, true);
		mcaState = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
	}

	@Override
	protected boolean[] getVisibleStates() {
		boolean[] result = new boolean[2];
		// Read from the MixBusManager singleton on each call, so a bus switch takes effect the
		// next time flags are requested.
		boolean stereoBus = MixBusManager.getInstance().isStereo();
		if (stereoBus) {
			result[0] = true;
			result[1] = true;
		} else {
			result[0] = false;
			result[1] = false;
		}
		return result;
	}
}
