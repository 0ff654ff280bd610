/*
 * Writes one SpotMonitor report into the spot rows when uiDispatcher runs it, together with the
 * current dropTimeout.
 */
package com.velrario.android.control.fader;

import android.content.Context;

import com.velrario.android.control.dialog.DialogAction;

class SpotStatsUpdater implements DialogAction
{
    final SpotMonitor owner;
    
    final long  avgTime;
    final long  maxTime;
    final int   count;
    final long  spots;
    
    SpotStatsUpdater(SpotMonitor owner, long avgTime, long maxTime, int count, long spots)
    {
        this.owner   = owner;
        this.avgTime = avgTime;
        this.maxTime = maxTime;
        this.count   = count;
        this.spots   = spots;
    }
    
    @Override
    public void execute(Context context, int dialogId, Object... params)
    {
        owner.activity.spotAvgView.setText(" |-- AVG resp time: " + avgTime + " ms");
        // The bar spans 1 to 20 ms; an average of 20 ms or more puts the marker on the last
        // character.
        owner.activity.spotAvgBarView.setText(owner.activity.buildBar(30, 1, 20, (int) avgTime));
        owner.activity.spotMaxView.setText(" |-- MAX resp time: " + maxTime + " ms");
        // Shows -1 while spot measuring is switched off.
        owner.activity.spotDropTimeoutView.setText(" |-- DROP timeout: " + GlobalSettings.dropTimeout + " ms");
        // Shows overruns against replies and their ratio as 1 to spots/count in integer division:
        // count 2 and spots 50 give "2 / 50 => 1 / 25". SpotMonitor passes a count of at least 1.
        owner.activity.spotDropsView.setText(" |-- DROPs total / SPOTs: "
                + count
                + " / "
                + spots
                + " => "
                + 1
                + " / "
                + spots / count);
    }
}
