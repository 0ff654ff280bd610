/*
 * Builds one selection button per bus, from the first BUS index through idOf("BUS") inclusive, and
 * binds each to the MixBusSelectionButtonId at the same offset from MixBusSelectionButton01. Each
 * button gets its own name and color keys from nameOf, the name and color specs matched on bus 1,
 * and the link path of the bus pair it belongs to. An empty bus range binds nothing.
 */
package com.velrario.android.control.app.monitor.ui.channel;

import com.velrario.android.control.app.monitor.button.BusChannelButton;
import com.velrario.android.control.app.monitor.ui.mixbus.views.MixBusSelectionButtonId;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.screen.ContextBinding;

public class MixBusButtonsController extends ContextBinding {

    /**
     * Matched once at construction on bus 1 and shared by every button; only the key strings
     * change per bus.
     */
    final ParameterSpec busNameEntry =
            ControlHub.getInstance().getSettings()
                    .match("/bus/1/config/name", false).getValue();
    final ParameterSpec busColorEntry =
            ControlHub.getInstance().getSettings()
                    .match("/bus/1/config/color", false).getValue();

    public MixBusButtonsController() {
    }

    @Override
    public void initialize() {

        // One selection button per bus
        final int firstChIndex = ControlHub.getInstance().getSettings()
                .indexOf("BUS");
        final int lastChIndex = ControlHub.getInstance().getSettings()
                .idOf("BUS");
        // Kept outside the loop so an even position reuses its pair's link; the first pass is
        // always position 1, so both are set before the first button is built.
        String linkPath = "";
        ParameterSpec linkEntry = null;
        for(int chIndex = firstChIndex; chIndex <= lastChIndex; chIndex++) {
            final String nameKey = ControlHub.getInstance().getSettings().nameOf(chIndex);
            // Buses are linked in pairs. An odd position starts a new pair
            // and looks up its link; an even position keeps the link of the
            // preceding bus.
            int position = chIndex + 1 - firstChIndex;
            // Example with BUS starting at 20: slot 20 is position 1 and builds
            // /config/buslink/1-2, slot 21 is position 2 and reuses it, and slot 22 builds
            // /config/buslink/3-4.
            if (position % 2 == 0) {
                position -= 1;
            } else {
                // Set link
                linkPath = "/config/buslink/" + position + "-" + (position + 1);
                linkEntry = ControlHub.getInstance().getSettings().match(linkPath, false).getValue();
                position += 1;
            }

            final BusChannelButton btn =
                    new BusChannelButton(
                            chIndex,
                            // Name key
                            nameKey+"/config/name",
                            // Name entry
                            busNameEntry,
                            "",
                            null,
                            // Color key
                            nameKey+"/config/color",
                            // Color entry
                            busColorEntry,
                            // Link path and entry
                            linkPath, linkEntry);
            // The enum must declare one consecutive constant per bus starting at
            // MixBusSelectionButton01; slot first+3 maps to the constant three places after it.
            bindItem(MixBusSelectionButtonId.values()[MixBusSelectionButtonId.MixBusSelectionButton01.ordinal() + chIndex - firstChIndex], btn);
        }
    }

}
