package com.velrario.android.control.app.monitor.faderlevel;

import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.controls.StateControl;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;

public class FaderMuteLock extends StateControl {
    public FaderMuteLock(String address, ParameterSpec parameter, boolean[] states) {
        super(address, parameter, states);
    }

    @Override
    protected boolean[] computeStates() {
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
