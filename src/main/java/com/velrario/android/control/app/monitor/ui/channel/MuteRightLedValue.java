/*
 * Right mute LED model; BusStripController creates it with the slot after the first bus, and
 * clampToBusRange shifts that slot by the selected base bus, falling back to the first bus.
 */
package com.velrario.android.control.app.monitor.ui.channel;

import com.velrario.android.control.mixer.pan.MuteSlotControl;

class MuteRightLedValue extends MuteSlotControl {

    final BusStripController owner;

    MuteRightLedValue(final BusStripController owner, final int slot, final boolean stereoLeft, final boolean stereoRight) {
        super(slot, stereoLeft, stereoRight);

        this.owner = owner;
    }

    @Override
    protected int resolveIndex(int repoIndex) {
        return BusStripController.clampToBusRange(repoIndex);
    }
}
