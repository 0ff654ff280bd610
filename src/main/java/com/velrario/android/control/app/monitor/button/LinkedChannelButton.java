/*
 * Holds the channel index, stereo link side and MCA group ordinal shared by the channel-selection
 * buttons, and turns the link side into a drawable level. Its update reads an OnOff link flag from
 * args[2]. It fills an empty label with the channel's ChannelLabel before the base update sets the
 * label and color and redraws.
 */
package com.velrario.android.control.app.monitor.button;

import android.widget.CompoundButton;

import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.console.parameter.ChannelLabel;
import com.velrario.android.control.console.parameter.OnOff;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.pattern.ListenerNotifier;

/**
 * Base class of buttons used in channel selection
 * 
 * This class is a base for ChannelSelectButton, LinkedToggleButton and
 * BusChannelButton which all require knowledge of the current channel
 * assignment as well as channel linkages.
 */
abstract public class LinkedChannelButton extends BaseMonitorButton {

	protected final int channelIndex;
	protected final int elementCount;
	protected LinkState linkState;

	/**
	 * Ordinal of the channel's McaGroup, 0 until setMcaState is called; subclasses pass it to
	 * applyLevels.
	 */
	protected int mcaState;

	protected LinkedChannelButton(String entry, ParameterSpec spec, String entry2, ParameterSpec spec2,
                                  String entry3, ParameterSpec spec3, String entry4, ParameterSpec spec4,
                                  CompoundButton button, int channel, ListenerNotifier notifier) {
		// No view, no color mode and position -2 are passed, and every channel button starts
		// unselected.
		super(entry, spec, entry2, spec2, entry3, spec3, button, null, ButtonState.UNSELECTED, -2, notifier);
		elementCount = 2;
		addEntry(entry4, spec4, false);
		channelIndex = channel;
		linkState = LinkState.OFF;
		mcaState = 0;
	}

	public void setMcaState(McaGroup sgi) {
		mcaState = sgi.ordinal();
	}

	public void setLinkState(OnOff newValue) {
		if (newValue == OnOff.OFF) {
			linkState = LinkState.OFF;
		} else {
			// Even channels are the left side of a pair: channel 4 gives IS_LEFT_LINKED_CHANNEL
			// and channel 5 gives IS_RIGHT_LINKED_CHANNEL.
			if (channelIndex % 2 == 0) {
				linkState = LinkState.IS_LEFT_LINKED_CHANNEL;
			} else {
				linkState = LinkState.IS_RIGHT_LINKED_CHANNEL;
			}
		}
	}

	public int getMcaState() {
		return mcaState;
	}

	/**
	 * Maps the link side to the mode layer's channel level: OFF gives 0, left gives 1 and right
	 * gives 2.
	 */
	public int getLinkState() {
		int lkd = 0;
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
		return lkd;
	}

	@Override
	public void onBind() {

	}

	@Override
	public void onUnbind() {
	}

	@Override
	public void update(Object... args) {
		// A null label passes through unchanged. An empty one is replaced by the name of
		// ChannelLabel at channelIndex, so channelIndex must lie within that enum.
		setLinkState((OnOff) args[2]);
		if(args[0]!=null) {
		    if(((String)args[0]).equals("")) {
		        args[0]=ChannelLabel.values()[channelIndex].toString();
		    }
		}
		
		super.update(args);
	}


}
