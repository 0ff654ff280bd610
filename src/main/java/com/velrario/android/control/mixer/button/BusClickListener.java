/*
 * Opens the mix-bus selection screen when the bus control is tapped. The selection layout is
 * inflated once and cached on the owning BusControl. The selection binder is looked up again on
 * every click, attached to that layout and resumed. The layout is then passed to the owner's menu
 * actions to be shown.
 */
package com.velrario.android.control.mixer.button;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.ui.mixbus.views.MixBusSelectionBinder;
import com.velrario.android.control.bootstrap.ControlHub;

class BusClickListener implements View.OnClickListener {
    final BusControl owner;

    BusClickListener(final BusControl busControl) {
        this.owner = busControl;
    }

    @Override
    public void onClick(final View view) {
        // The owner's clear() sets this back to null, so the next tap inflates a fresh layout.
        if (this.owner.selectionView == null) {
            this.owner.selectionView = ((LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.top_level_mixbus_selection, null, false);
        }
        this.owner.mixbusSelector = (MixBusSelectionBinder) ControlHub.getInstance().getComponentManager().findComponent(MixBusSelectionBinder.class);
        this.owner.mixbusSelector.attach(null, this.owner.selectionView);
        this.owner.mixbusSelector.resume();
        this.owner.menuActions.openScreen(new Object[] { this.owner.selectionView });
    }
}
