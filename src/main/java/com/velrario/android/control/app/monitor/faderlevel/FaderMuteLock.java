/*
 * Computes visibility from live state. The single returned flag is true only while the mix bus is
 * stereo and the shared state at /config/linkcfg/fdrmute is not the integer 1, which includes the
 * value being missing.
 */
package com.velrario.android.control.app.monitor.faderlevel;

import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.view.VisibilityControl;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;

public class FaderMuteLock extends VisibilityControl {
    public FaderMuteLock(String address, ParameterSpec parameter, boolean[] states) {
        super(address, parameter, states);
    }

    @Override
    protected boolean[] getVisibleStates() {
        boolean[] states = new boolean[]{false};
        boolean stereo = MixBusManager.getInstance().isStereo();
        if(!Integer.valueOf(1).equals(ControlHub.getInstance().getSharedState().get("/config/linkcfg/fdrmute")) && stereo) {
            states[0] = true;
        } else {
            states[0] = false;
        }

        return states;
    }
}
