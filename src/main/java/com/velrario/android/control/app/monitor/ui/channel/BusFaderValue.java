/*
 * Bus strip fader model that resolves its slot through BusStripController.clampToBusRange, so it
 * follows the selected base bus and falls back to the first bus when out of range.
 */
package com.velrario.android.control.app.monitor.ui.channel;

import com.velrario.android.control.mixer.pan.FaderChannelView;

class BusFaderValue extends FaderChannelView {

    final BusStripController owner;

    BusFaderValue(final BusStripController owner, final int slot, final boolean primary, final boolean secondary) {
        super(slot, primary, secondary);

        this.owner = owner;
    }

    @Override
    protected int resolveSlotIndex(int repoIndex) {
        return BusStripController.clampToBusRange(repoIndex);
    }
}
