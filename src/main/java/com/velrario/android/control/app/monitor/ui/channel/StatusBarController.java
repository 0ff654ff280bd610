/*
 * Binds the status bar's connection button, app settings button and mix bus info button, all
 * sharing one MenuActions store. initialize matches each button's parameter spec by path before
 * constructing it; the info button combines the name and color keys of the first two buses with a
 * link path offset by the selected base bus. onTreeBound attaches the store to the host activity
 * when a parent is bound and detaches it otherwise.
 */
package com.velrario.android.control.app.monitor.ui.channel;

import com.velrario.android.control.actions.MenuActions;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.ui.mixbus.views.StatusBarViewId;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ChannelAddressing;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.mixer.button.BusControl;
import com.velrario.android.control.mixer.button.AppSettingsButton;
import com.velrario.android.control.mixer.button.ConnectionSettingsButton;
import com.velrario.android.control.screen.ContextBinding;
import com.velrario.android.control.screen.UiComponent;

public class StatusBarController extends ContextBinding {

    /**
     * Static, so it is read once when the class is initialized; the ControlHub settings must be
     * loaded by then, and later changes to the BUS index are not seen.
     */
    private static final int firstBus =
            ControlHub.getInstance().getSettings().indexOf("BUS");

    /**
     * Created without a sink; onTreeBound supplies the host activity, so all three buttons share
     * one store whose sink follows the bound tree.
     */
    private final MenuActions statusBarStore = new MenuActions(null);

    public StatusBarController() {
    }

    @Override
    public void initialize() {

        String path = "/app/connection";
        ParameterSpec keySpec = ControlHub.getInstance().getSettings()
                .match(path, false).getValue();
        final ConnectionSettingsButton connectionButton = new ConnectionSettingsButton(path, keySpec, statusBarStore);
        bindItem(StatusBarViewId.StatusBarConnectionButton, connectionButton);

        path = "/app/orientationlock";
        keySpec = ControlHub.getInstance().getSettings().match(path, false)
                .getValue();
        final AppSettingsButton appSettingsButton = new AppSettingsButton(path, keySpec, statusBarStore);
        bindItem(StatusBarViewId.StatusBarAppSettingsButton, appSettingsButton);

        // Binds first two buses names and color to status bar
        final String firstBusStr = ControlHub.getInstance().getSettings()
                .nameOf(ControlHub.getInstance().getSettings().indexOf("BUS"));
        final String secondBusStr = ControlHub.getInstance().getSettings()
                .nameOf(ControlHub.getInstance().getSettings().indexOf("BUS") + 1);

        final String firstBusNameKey = firstBusStr + "/config/name";
        final String firstBusColorKey = firstBusStr + "/config/color";
        final String secondBusNameKey = secondBusStr + "/config/name";

        // Offsets the first bus by the selected base bus: with firstBus 20 and base bus 3 this
        // gives 22. No range fallback is applied here, unlike clampToBusRange.
        final int busIndex = MixBusManager.getInstance().getBaseBus() + firstBus - 1;
        final String busLinkPath = ChannelAddressing.buildLinkPath(busIndex);


        // Name and color specs come from the fixed first-bus keys, while the link spec follows the
        // base-bus offset.
        ParameterSpec busNameEntry =
                ControlHub.getInstance().getSettings().match(firstBusNameKey, false).getValue();
        ParameterSpec busColorEntry =
                ControlHub.getInstance().getSettings().match(firstBusColorKey, false).getValue();
        // Uses the same link path as busLinkPath.
        ParameterSpec busLinkEntry =
                ControlHub.getInstance().getSettings().match(ChannelAddressing.buildLinkPath(busIndex), false).getValue();

        BusControl mixBusInfo = new BusControl(
                firstBusNameKey, secondBusNameKey,
                busNameEntry,
                "",
                null,
                firstBusColorKey, busColorEntry,
                busLinkPath, busLinkEntry,
                null, statusBarStore);
        StatusBarViewId[] views = {
                StatusBarViewId.StatusBarMixBusInfoButtonIcon,
                StatusBarViewId.StatusBarMixBusInfoButtonMixBusNumberContainer,
                StatusBarViewId.StatusBarMixBusInfoButtonMixBusNumber,
                StatusBarViewId.StatusBarMixBusInfoButtonMixBusNumberRight,
                StatusBarViewId.StatusBarMixBusInfoButtonPanContainer,
                StatusBarViewId.StatusBarMixBusInfoButtonPanLabelLeft,
                StatusBarViewId.StatusBarMixBusInfoButtonPanLabelRight,
                StatusBarViewId.StatusBarMixBusInfoButtonNameContainer,
                StatusBarViewId.StatusBarMixBusInfoButtonName,
                StatusBarViewId.StatusBarMixBusInfoButtonNameRight
        };
        // The container is bound with the icon, number, pan label and name views so they all share
        // the mixBusInfo model.
        bindItem(StatusBarViewId.StatusBarMixBusInfoButtonContainer, mixBusInfo, views);
    }

    /**
     * A non-null parent sets the store's host activity. Null refreshes the monitor first and
     * then clears the host.
     */
    @Override
    protected void onTreeBound(UiComponent parent) {
        if (parent != null) {
            statusBarStore.setSink(parent.getHostActivity());
        } else {
            // Called before the sink is cleared, so it runs while the previous sink is still set.
            statusBarStore.refreshMonitor();
            statusBarStore.setSink(null);
        }
    }

}
