/*
 * Binds a single pan slider model to the pan slider cap and its scale, playground, runway and
 * adjust-container views. The constructor caches the MixBusManager singleton, and the bus 1 name
 * and color specs are matched when the controller is created.
 */
package com.velrario.android.control.app.monitor.ui.channel;

import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.ui.mixbus.views.PanSliderViewId;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.mixer.pan.PanSliderControl;
import com.velrario.android.control.screen.ContextBinding;

public class PanSliderController extends ContextBinding {

    /**
     * Matched during field initialization, so the ControlHub settings must be loaded before the
     * controller is constructed.
     */
    final ParameterSpec busNameEntry =
            ControlHub.getInstance().getSettings()
                    .match("/bus/1/config/name", false).getValue();
    final ParameterSpec busColorEntry =
            ControlHub.getInstance().getSettings()
                    .match("/bus/1/config/color", false).getValue();

    MixBusManager busState;

    public PanSliderController() {
        busState = MixBusManager.getInstance();
    }

    @Override
    public void initialize() {

        ControlHub.getInstance().getSettings().indexOf("BUS");
        ControlHub.getInstance().getSettings().idOf("BUS");

        final PanSliderControl panModel = new PanSliderControl(0, true, true);
        PanSliderViewId[] views = {
                PanSliderViewId.PanSliderScale,
                PanSliderViewId.PanSliderCapPlayground,
                PanSliderViewId.PanSliderRunwayArea,
                PanSliderViewId.PanAdjustLayoutContainer
        };
        // The cap is bound together with the listed views, all sharing the one panModel.
        bindItem(PanSliderViewId.PanSliderCap, panModel, views);
    }
}
