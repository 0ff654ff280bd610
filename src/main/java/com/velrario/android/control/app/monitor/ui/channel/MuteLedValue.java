/*
 * Left mute LED model for the bus strip; its slot is resolved through
 * BusStripController.clampToBusRange, so it tracks the selected base bus with a first-bus
 * fallback.
 */
package com.velrario.android.control.app.monitor.ui.channel;

import com.velrario.android.control.mixer.pan.MuteSlotControl;

class MuteLedValue extends MuteSlotControl {

    final BusStripController owner;

    MuteLedValue(BusStripController owner, int slot, boolean stereoLeft, boolean stereoRight) {
        super(slot, stereoLeft, stereoRight);

        this.owner = owner;

    }

    @Override
    protected int resolveIndex(int repoIndex) {
        return BusStripController.clampToBusRange(repoIndex);
    }
}
