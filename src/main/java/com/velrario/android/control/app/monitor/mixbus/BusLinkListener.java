/*
 * Tracks bus pairing from parameter updates: a device update on "/config/buslink/N-M" with an
 * Integer value sets the link state of bus N's pair in the MixBusManager singleton and flags a
 * change. The no-argument getMap refreshes the manager with a forced send when a change is
 * flagged, then clears the flag. Until the manager is ready, local updates count as device ones.
 */
package com.velrario.android.control.app.monitor.mixbus;

import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.events.providers.MapProvider;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Listens for bus pairing assignments
 */
public class BusLinkListener implements MapProvider {

    MixBusManager mixBus = null;

    Pattern busLinkPattern = Pattern.compile("/config/buslink/[0-9]{1,2}-[0-9]{1,2}");

    Pattern busMixPattern = Pattern.compile("/bus/[1-6]{1}/mix/on");

    private boolean changed = false;

    /**
     * @param param ParameterSpec
     * @param path Path of assignement
     * @param value Value of assignement
     * @param fromDevice From device
     * @return always null
     */
    @Override
    public Map getMap(ParameterSpec param,
                               String path,
                               Object value, boolean fromDevice) {
        if (mixBus==null)
            mixBus = MixBusManager.getInstance();

        if (!fromDevice && !mixBus.isReady()) {
            fromDevice = true;
        }

        if (fromDevice) {
            // Other device paths skip this block but still mark the manager ready below.
            if (busLinkPattern.matcher(path).matches()) {
                if (!(value instanceof Integer)) {
                    return null;
                }
                int bus = parseBusNumber(path);
                if (bus < 0) {
                    return null;
                }
                // Without a param nothing is linked, though the manager still becomes ready.
                if (param != null) {
                    boolean link = true;
                    try {
                        link = ParameterSpec.toBoolean((Integer) value);
                    }
                    catch (IllegalArgumentException e) {
                        // If the conversion throws, this returns before marking the manager ready.
                        return null;
                    }
                    mixBus.setPairLinked(bus, link);
                    changed = true;
                }
            }
            mixBus.markReady();
        }

        return null;
    }

    @Override
    public Map getMap(boolean fromDevice) {
        if (changed)
            mixBus.refresh(true);
        changed = false;
        return null;
    }

    /**
     * E.g. "/config/buslink/3-4" splits into four parts with last part "3-4", giving 3; any other
     * shape gives -1.
     */
    private int parseBusNumber(String path) {
        int busNumber = -1;
        String[] sp = path.split("/");
        if (sp != null && sp.length == 4) {
            sp = sp[sp.length - 1].split("-");
            if (sp != null && sp.length == 2) {
                try {
                    busNumber = Integer.parseInt(sp[0]);
                }
                catch (NumberFormatException e) { /* ok, -1 remains */}
            }
        }
        return busNumber;
    }
}
