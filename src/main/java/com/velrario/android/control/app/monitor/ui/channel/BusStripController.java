package com.velrario.android.control.app.monitor.ui.channel;

import com.velrario.android.control.app.monitor.faderlevel.FaderMuteLock;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.ui.mixbus.views.MixBusMasterViewId;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ChannelAddressing;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.screen.ContextBinding;

/**
 * Binds one stereo bus strip. One fader model drives both cap halves, each side has its own mute
 * LED, and the fader-mute lock switch sits between them.
 */
public class BusStripController extends ContextBinding
{
    /**
     * Name keys of the first two buses are fixed by registry position. They do not follow the
     * selected base bus.
     */
    final String firstBusNameKey = ControlHub.getInstance().getSettings().nameOf(
            ControlHub.getInstance().getSettings().indexOf("BUS"));
    final String secondBusNameKey = ControlHub.getInstance().getSettings().nameOf(
            ControlHub.getInstance().getSettings().indexOf("BUS") + 1);
    final String firstBusLinkPath = ChannelAddressing.buildLinkPath(
                                        ControlHub.getInstance().getSettings().indexOf("BUS"));

    /**
     * Resolved once when the controller is constructed, so the registry must already hold this
     * path by then.
     */
    final ParameterSpec muteEntry =
            ControlHub.getInstance().getSettings().match("/config/linkcfg/fdrmute", false).getValue();

    @Override
    public void initialize() {

        // Strip controllers start at the first bus
        final int busIndex = ControlHub.getInstance().getSettings().indexOf("BUS");

        // Stereo Fader Cap: Left
        final BusFaderValue faderModel = new BusFaderValue(this, busIndex, true, false);
        // The right-cap views are listed alongside the left ones, so the single fader model bound
        // below drives both stereo halves.
        MixBusMasterViewId[] views = {
                MixBusMasterViewId.FaderScale,
                MixBusMasterViewId.FaderScaleLabel,
                MixBusMasterViewId.FaderCapPlayground,
                MixBusMasterViewId.FaderRunwayArea,
                MixBusMasterViewId.ContainerSlot,
                MixBusMasterViewId.LevelMeterAreaLeftMono,
                MixBusMasterViewId.LevelMeterLeftMono,
                MixBusMasterViewId.LevelMeterAreaRight,
                MixBusMasterViewId.LevelMeterRight,
                // Stereo Fader Cap: Right
                MixBusMasterViewId.FaderCapRight,
                MixBusMasterViewId.FaderScaleRight,
                MixBusMasterViewId.FaderScaleLabelMiddle,
                MixBusMasterViewId.FaderCapRightPlayground,
                MixBusMasterViewId.FaderRunwayRightArea
        };
        bindItem(MixBusMasterViewId.FaderCap, faderModel, views);

        // Mute button: Left
        final MuteLedValue muteLedModel = new MuteLedValue(this, busIndex, true, false);
        bindItem(MixBusMasterViewId.MuteLed, muteLedModel);

        // Mute button: Right
        final MuteRightLedValue muteRightLedModel = new MuteRightLedValue(this, busIndex + 1, true, false);
        bindItem(MixBusMasterViewId.MuteRightLed, muteRightLedModel);

        // Model for controlling the monitor control button
        final FaderMuteLock monitorControlButtonModel = new FaderMuteLock(
                "/config/linkcfg/fdrmute", muteEntry,
                new boolean[] { true });
        bindItem(MixBusMasterViewId.MuteRightLedControlSwitch, monitorControlButtonModel);

    }

    /**
     * Shifts a registry slot by the selected base bus. Example: BUS starts at index 20 and base
     * bus is 3, so slot 20 gives 22. Any result outside the BUS range returns the first bus index,
     * not the nearest bound. Static, because the strip models call it from their super
     * constructors, before their owner field is set.
     */
    static int clampToBusRange(int busIndex) {

        // Offset the slot by the currently selected base bus
        final int currentIndex = MixBusManager.getInstance().getBaseBus() + busIndex - 1;

        // If the index lies outside the bus range, fall back to the first bus slot
        return ((currentIndex < ControlHub.getInstance().getSettings().indexOf("BUS")) || (currentIndex > ControlHub.getInstance().getSettings().idOf("BUS")))
                ? ControlHub.getInstance().getSettings().indexOf("BUS")
                : currentIndex;
    }
}
