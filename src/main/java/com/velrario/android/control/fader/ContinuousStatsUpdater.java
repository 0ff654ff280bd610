/*
 * Carries one cycle's figures from ContinuousMonitor to the UI and, when uiDispatcher runs it,
 * writes them into the activity's continuous rows.
 */
package com.velrario.android.control.fader;

import android.content.Context;

import com.velrario.android.control.dialog.DialogAction;

class ContinuousStatsUpdater implements DialogAction
{
    final ContinuousMonitor owner;
    
    final long avgTime;
    final long maxTime;
    final int  currentDrops;
    final int  totalDrops;
    
    ContinuousStatsUpdater(ContinuousMonitor owner, long avgTime, long maxTime, int currentDrops, int totalDrops)
    {
        this.owner = owner;
        this.avgTime = avgTime;
        this.maxTime = maxTime;
        this.currentDrops = currentDrops;
        this.totalDrops = totalDrops;
    }
    
    
    @Override
    public void execute(Context context, int dialogId, Object... params)
    {
        owner.activity.contAvgView.setText(" |-- AVG resp time: " + avgTime + " ms");
        // The bar spans 0 to 150 ms over 30 characters. An average of 75 ms puts the marker at
        // index 15, -1 (no responses) puts it at index 0, and 150 or more puts it on the last
        // character.
        owner.activity.contAvgBarView.setText(owner.activity.buildBar(30, 0, 150, (int) avgTime));
        owner.activity.contMaxView.setText(" |-- MAX resp time: " + maxTime + " ms");
        owner.activity.contDropsCurrentView.setText(" |-- DROPs current: " + currentDrops);
        owner.activity.contDropsTotalView.setText(" |-- DROPs total: " + totalDrops);
    }
}
