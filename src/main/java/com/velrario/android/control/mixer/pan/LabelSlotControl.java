package com.velrario.android.control.mixer.pan;

import android.view.View;
import android.widget.TextView;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.assignments.ChannelMode;
import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ChannelLabel;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.view.BaseControl;
import com.velrario.android.control.util.TextUtil;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * A UI control that changes its look depending whether the slot 
 * behaves as input slot or MCA slot.
 */
public class LabelSlotControl extends BaseControl {
	
	/** Whether the index of this control is resolved through a slot. */
	private final boolean slotBased;
	
	protected final int defaultSlot = 0;
	
	/** The slot index this control represents. */
	private int slotIndex;
	
	/** The address index this control represents.  */
	private int resolvedIndex;
	
	/** The ControlHub. */
	final ControlHub app = ControlHub.getInstance();
	
	/** Holds the state of the MCA levels and allocations. */
	private final McaMonitor mcaState = (McaMonitor)ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
	
	/** Label prefix for MCA groups. */
	protected final String labelPrefix = ControlApplication.getInstance().getString(R.string.preference_mca_label_prefix);
	
	/** Holds the current aggregation mode. */
	protected ChannelMode mode;
	
	/** An offset added to the slot index. */
	private int indexOffset = 0;
	
	/**
	 * Constructs a new control for the given index.
	 * @param index the index of this control / view.
	 */
	public LabelSlotControl(int index, boolean slotBased) {
		super(null, null, null, null, 0, null);
		this.slotBased = slotBased;
        if (slotBased) {
        	slotIndex = index;
        	// indexOffset is still 0 at this point, so this first resolution ignores any later
        	// offset until reset resolves the index again.
        	this.resolvedIndex = resolveIndex(slotIndex);
        } else {
	        this.resolvedIndex = index;
        }
        this.view = null;
		this.mode = ChannelMode.SINGLE_INPUT;
	}
	
	public void configureAsMcaControl() {
		ParameterSpec modeParam = app.getSettings().lookup("/mca/[01..04]/mode");
		// Binds entry 0 to the MCA mode of the 1-based group number, padded to two characters, so
		// resolvedIndex 2 addresses group 3.
		setEntry(0, "/mca/" + TextUtil.padLeft(resolvedIndex+1, 2) + "/mode", modeParam, false);
	}

	public void setIndexOffset(int indexOffset) {
		// The offset only feeds slot resolution, so directly indexed controls reject it.
		if (!slotBased) 
            throw new IllegalStateException("A non-slot-based ui item cannot be configured to have a slot indirection index offset! index=" + resolvedIndex + ", slotIndex=" + slotIndex);
		this.indexOffset = indexOffset;
	}

	/**
	 * Maps a slot to an address index. With no MCA start group it is indexOffset plus slot.
	 * Otherwise it is the slot-th address, in set order, of the group at startGroup.ordinal() - 1,
	 * converted by getIndex. Slots past the last address give -1. Example: a group of 3 addresses
	 * maps slot 1 to the second address, and slot 3 gives -1.
	 */
	protected int resolveIndex(int slotIndex) {
		final McaGroup startGroup = mcaState.getStartGroup();
		int addressIndex = -1;
		if (startGroup == McaGroup.NO_MCA) {
			addressIndex = indexOffset + slotIndex;
		} else {
            final TreeSet groupAddresses = mcaState.getGroupAddresses(startGroup.ordinal() -1);
            if (slotIndex < groupAddresses.size() -1) {
                int i = 0;
                Iterator iterator = groupAddresses.iterator();
                while (iterator.hasNext()) {
                    if (i  == slotIndex) {
                        addressIndex = app.getSettings().numberOf((String)iterator.next());
                        break;
                    }
                    iterator.next();
                    i ++;
                }
            } else if (slotIndex  == groupAddresses.size() -1) {
                addressIndex = app.getSettings().numberOf((String)groupAddresses.last());
            }
	    }
		return addressIndex;
	}
	
	public void setMode(ChannelMode mode) {
		this.mode = mode;
	}
	
	protected int getModeIndex() {
		return mode.ordinal();
	}
	
	protected int toVisibility(boolean b) {
		return (b) ? View.VISIBLE : View.INVISIBLE;
	}
	
	@Override
	public void update(Object ... entries) {
		// A missing mode falls back to single input, written into the caller's array.
		if (entries[0] == null) entries[0] = ChannelMode.SINGLE_INPUT;
		setMode((ChannelMode)entries[0]);
		reset();
	}
	
	@Override
	public void reset() {
		if (slotBased) {
			// Resolved again on every reset so slot-based labels follow changes of the MCA start
			// group and offset.
			resolvedIndex = resolveIndex(slotIndex);
		}
		TextView textView = (TextView)view;
		if (textView != null) {
			if (getModeIndex() == ChannelMode.SINGLE_INPUT.ordinal() && resolvedIndex != -1) {
				int index = resolvedIndex;
				// Once entry 0 is bound, the label comes from the first address of the group at
				// resolvedIndex, but only if that group is not empty.
				if( entries.get(0) != null && entries.get(0).first != null) {
					if (!mcaState.getGroupAddresses(resolvedIndex).isEmpty() ) {
						index = app.getSettings().numberOf((String)mcaState.getGroupAddresses(resolvedIndex).first());
					}
				}
				textView.setText(ChannelLabel.values()[index].toString());
                view.setVisibility(toVisibility(true));
			} else if (getModeIndex() == ChannelMode.MCA_GROUP.ordinal()) {
				// MCA mode shows the prefix with the 1-based group number, e.g. resolvedIndex 0
				// shows prefix plus "1".
				textView.setText(labelPrefix + (resolvedIndex + 1));
                view.setVisibility(toVisibility(true));
			} else  {
                // Any other mode, or an unresolved slot, hides the label with INVISIBLE, so it keeps
                // its space in the layout.
                view.setVisibility(toVisibility(false));
			}
		}
	}
	
	@Override
	public void activate() {
		active = true;
	}

	@Override
	public void deactivate() {
		active = false;
	}

}
