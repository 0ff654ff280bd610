/*
 * Channel button for MCA assignment. update reads this channel's MCA group from McaMonitor and
 * checks the button when that group ordinal is nonzero and equals the monitor's current group. It
 * then hands off to the linked-channel update, which sets the link state, label and color and
 * redraws. User checks and unchecks also write the assignment to McaAssController, while the
 * model-driven select and unselect do not.
 */
package com.velrario.android.control.app.monitor.button;

import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.controller.mca.McaAssController;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.touch.PressHoldHandler;

public class ChannelSelectButton extends LinkedChannelButton {

	private final McaMonitor channelModel = (McaMonitor) ControlHub
			.getInstance().getEventDispatcher().findProvider(McaMonitor.class);

	protected final int onLayer;

	protected final int offLayer;
	
	private final McaAssController assController;

	public ChannelSelectButton(McaAssController assStore, int channel, String entry1, ParameterSpec spec1,
                               String entry2, ParameterSpec spec2, String entry3, ParameterSpec spec3,
                               String entry4, ParameterSpec spec4, String entry5, ParameterSpec spec5) {
		// assStore also serves as the notifier, and a fifth entry is added after the four the
		// superclass registers.
		super(entry1, spec1, entry2, spec2, entry3, spec3, entry4, spec4,null, channel, assStore);
		onLayer=3;
		offLayer=4;
		assController=assStore;
		addEntry(entry5,spec5,false);
	}

	
	
    @Override
    protected void attachHandlers() {
        if (view != null) {
            // Only a press-hold handler with the second move flag cleared is attached; unlike the
            // base class, no checked-change handler is added.
            PressHoldHandler tmp = new PressHoldHandler(this, button);
            tmp.setMoveFlags(true, false);
            attachTouch(tmp);
        }
    }
	



	/**
	 * The mode layer's inner level gets the MCA group ordinal, and its channel level gets the link
	 * level.
	 */
	@Override
	protected void updateDrawable() {
		// do dynamic icon updates based on mode
		super.applyLevels(0, getCheckedLevel(), getModeOrdinal(), 
				          0, getPosition(), 0, getMcaState(), getLinkState(), 0, 0);
	}
	

	/**
	 * select and unselect skip applyAssState, so syncing from the model does not write back to the
	 * controller. They act only on a change, since checking releases the active control (an MCA
	 * button held into reset mode).
	 */
	public void select() {
		if (!isChecked()) {
			super.check();
		}
	}
	
	public void unselect() {
		if (isChecked()) {
			super.uncheck();
		}
    }

	
	public void check() {
		super.check();
		// Reports the new assignment after the state change; the model-driven select path never
		// reaches this write.
		assController.applyAssState(channelIndex,true);
	}


	public void uncheck() {
		super.uncheck();
		assController.applyAssState(channelIndex, false);
	}


	@Override
	public void activate() {
	    this.active=true;
	}


	@Override
	public void deactivate() {
	    this.active=false;
	}

	
	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public void update(Object... args) {
		this.setMcaState(channelModel.groupForAddress(ControlHub.getInstance().getSettings().nameOf(channelIndex)));
		// A group ordinal of 0 never selects the button, even when it is the current group.
		if(mcaState!=0 && mcaState==channelModel.getCurrentGroup().ordinal()) {
			select();
		} else {
			unselect();
		}
		super.update(args);
	}
}
