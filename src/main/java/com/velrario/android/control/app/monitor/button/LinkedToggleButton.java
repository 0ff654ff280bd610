/*
 * Display-only link indicator for a channel. bindViews disables a toggle view, and updateDrawable
 * always passes checked level 0, so only the color, cap, MCA group and link side are shown. Each
 * update refreshes the MCA group from McaMonitor before the linked-channel update sets the link
 * side and label.
 */
package com.velrario.android.control.app.monitor.button;

import android.view.View;
import android.widget.ToggleButton;

import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.controller.mca.McaAssController;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;

public class LinkedToggleButton extends LinkedChannelButton {
	
    /**
     * Resolved when the object is built, so ControlHub must already have its event dispatcher.
     */
    private final McaMonitor mixerModel = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
	protected final int layerIndex;	
	/**
	 * forcedOff and linkShown are set only in the constructor here; together they can blank the
	 * link level in getLinkState.
	 */
	protected boolean forcedOff;
	protected boolean linkShown;
	

	public LinkedToggleButton(McaAssController assStore, int channel, 
			                  String entry1,ParameterSpec spec1, 
			                  String entry2,ParameterSpec spec2, 
			                  String entry3,ParameterSpec spec3, 
			                  String entry4,ParameterSpec spec4,
			                  String entry5,ParameterSpec spec5) {
		super(entry1, spec1, entry2, spec2, entry3, spec3, entry4, spec4,null, channel, assStore);
		layerIndex = 3;
		addEntry(entry5, spec5, false);
		linkShown=true;
		forcedOff=false;
	}

	
	/**
	 * make this button inactive
	 */
	@Override
	public void bindViews(View... controls) {
		super.bindViews(controls);
		// controls[0] is read, so at least one view must be passed.
		if (controls[0] instanceof ToggleButton) {
			((ToggleButton) controls[0]).setEnabled(false);
		}
	}


	 public int getLinkState() {
	        int lkd = 0;
	        // The level is 0 only when linkShown is false and forcedOff is true; with the
	        // constructor values the link is always shown.
	        if (linkShown || !forcedOff ) {
	            switch (linkState) {
	            case IS_LEFT_LINKED_CHANNEL:
	                lkd = 1;
	                break;
	            case IS_RIGHT_LINKED_CHANNEL:
	                lkd = 2;
	                break;
	            default:
	                lkd = 0;
	                break;
	            }
	        }
	        return lkd;
	    }

	@Override
	protected void updateDrawable() {
		// Fixed at 0, so the drawn toggle level never follows isChecked.
		int checkedLevel = 0;
		super.applyLevels(0,checkedLevel, getModeOrdinal(), 
						  0, getPosition(), 0, 
						  getMcaState(), getLinkState() ,0, 0);
	}

	@Override
	public void activate() {
		this.active = true;
	}


	@Override
	public void deactivate() {
		this.active = false;
	}


	@Override
	public void update(Object... args) {
		// The group must be set before super.update, because the base update ends with reset,
		// which draws it.
		this.setMcaState(mixerModel.groupForAddress(ControlHub.getInstance().getSettings().nameOf(channelIndex)));
		super.update(args);
	}

}
