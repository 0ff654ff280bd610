package com.velrario.android.control.mixer.pan;

import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.velrario.android.control.app.monitor.assignments.ChannelMode;
import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.OnOff;
import com.velrario.android.control.console.parameter.OnOffState;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.view.BaseControl;
import com.velrario.android.control.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Visualizes a mute button, either a pure bus mute
 * or a special MCA mute.
 */
public class MuteSlotControl extends BaseControl {
	
    /** Argument index of the mute state. */
	protected final int argMuteState       = 0;
	/** Argument index of the channel mode. */
	protected final int argMode            = 1;
	/** Argument index of the DCA group bits. */
	protected final int argDcaGroups       = 2;
	/** Argument index of the mute group bits. */
	protected final int argMuteGroups      = 3;
	/** Argument index of the hard mute preference. */
	protected final int argHardMute        = 4;
	/** Argument index of the DCA mute preference. */
	protected final int argDcaMute         = 5;
	/** Argument index of the state of mute group 1. */
	protected final int argMuteGroup1      = 6;
	/** Argument index of the state of mute group 2. */
	protected final int argMuteGroup2      = 7;
	/** Argument index of the state of mute group 3. */
	protected final int argMuteGroup3      = 8;
	/** Argument index of the state of mute group 4. */
	protected final int argMuteGroup4      = 9;
	/** Argument index of the on state of DCA 1. */
	protected final int argDca1On          = 10;
	/** Argument index of the on state of DCA 2. */
	protected final int argDca2On          = 11;
	/** Argument index of the on state of DCA 3. */
	protected final int argDca3On          = 12;
	/** Argument index of the on state of DCA 4. */
	protected final int argDca4On          = 13;
	
	/** Whether the index of this control is resolved through a slot. */
	private final boolean slotBased;
	
	/** Whether the mute refers to the send on the current bus. */
	private final boolean perBusMode;
	
	/** The slot index this control represents. */
	private int slotIndex;
	
	/** The address index this control represents.  */
	private int resolvedIndex;
	
	/** The base path of the resolved channel. */
	protected String paramPath;
	
	/** The ControlHub. */
	final ControlHub app = ControlHub.getInstance();
    
    /** Mix bus manager. */
    MixBusManager mixManager = MixBusManager.getInstance();

    /** The parameter spec for the hard mute state. */
	final ParameterSpec hardMuteParam = app.getSettings().match("/-prefs/hardmute", false).getValue();
	
	/** The parameter spec for the dca mute state. */
	final ParameterSpec dcaMuteParam = app.getSettings().match("/-prefs/dcamute", false).getValue();
	
	/** The parameter spec for the DCA on state. */
	final ParameterSpec dcaOnParam = app.getSettings().match("/dca/1/on", false).getValue();
	
	/** The parameter spec for the mute group state. */
	final ParameterSpec configMuteParam = app.getSettings().match("/config/mute/1", false).getValue();
	
	/** The level drawable of the mute view. */
	protected LevelListDrawable levelDrawable;
	
	/** Holds the state of the MCA levels and allocations. */
	private final McaMonitor mcaState = (McaMonitor)ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
	
	/** Holds the current on/off state of the channel. */
	protected OnOffState muteState;
	
	/** Holds the current channel mode. */
	protected ChannelMode mode;
	
	/** An offset added to the slot index. */
	private int slotOffset = 0;
	
	/** Constructs a new control with a view associated to the given index. */
    public MuteSlotControl(int index, boolean slotBased, boolean perBusMode) {
		// Every binding starts empty; entry addresses are set below and in createList.
		super(null, null, null, null, 0, null);
        this.slotBased = slotBased;
        if (slotBased) {
        	slotIndex = index;
        	this.resolvedIndex = resolveIndex(slotIndex);
        } else {
	        this.resolvedIndex = index;
        }
        this.perBusMode = perBusMode;
		addEntry(null, null, false); // mute state
		addEntry(null, null, false); // mode
		addEntry(null, null, false); // dca groups
		addEntry("/-prefs/hardmute", hardMuteParam, false); // hard mute mode
		addEntry("/-prefs/dcamute", dcaMuteParam, false); // dca mute mode
		addEntry("/config/mute/1", configMuteParam, false); // mute group 1
		addEntry("/config/mute/2", configMuteParam, false); // mute group 2
		addEntry("/config/mute/3", configMuteParam, false); // mute group 3
		addEntry("/config/mute/4", configMuteParam, false); // mute group 4
		addEntry("/dca/1/on", dcaOnParam, false); // DCA 1 on
		addEntry("/dca/2/on", dcaOnParam, false); // DCA 2 on
		addEntry("/dca/3/on", dcaOnParam, false); // DCA 3 on
		addEntry("/dca/4/on", dcaOnParam, false); // DCA 4 on
        // With an unresolved index paramPath stays null and createList binds no mute address.
        if (resolvedIndex != -1) {
        	paramPath = app.getSettings().nameOf(resolvedIndex);
        } else {
        	paramPath = null;
        }
        this.view = null;
        this.levelDrawable = null;
		this.muteState = OnOffState.OFF;
		this.mode = ChannelMode.SINGLE_INPUT;
	}

	public void configureAsMcaControl() {
		// An MCA mode binding needs a fixed, non-negative group index. A slot-based index moves
		// with the start group.
		if (slotBased || resolvedIndex < 0) 
            throw new IllegalStateException("A slot-based ui item cannot be configured to work as a mca control element! index=" + resolvedIndex + ", slotIndex=" + slotIndex);
		ParameterSpec modeParam = app.getSettings().lookup("/mca/[01..04]/mode");
		// Entry 1 (mode) is bound to the MCA mode of the 1-based group, padded to two characters.
		setEntry(1, "/mca/" + TextUtil.padLeft(resolvedIndex+1, 2) + "/mode", modeParam, false);
	}

	public void setIndexOffset(int indexOffset) {
		if (!slotBased) 
            throw new IllegalStateException("A non-slot-based ui item cannot be configured to have a slot indirection index offset! index=" + resolvedIndex + ", slotIndex=" + slotIndex);
		this.slotOffset = indexOffset;
	}
	
	@Override
	public void bindViews(View ... views) {
		super.bindViews(views);
		if (this.view != null) {
			// Stays hidden until the first reset. The bound view must be an ImageView holding a
			// LevelListDrawable, or the cast throws.
			this.view.setVisibility(View.GONE);
			this.levelDrawable = (LevelListDrawable)((ImageView)view).getDrawable();
		}
	}
	
	/**
	 * Same mapping as in the other slot controls: -1 when the slot lies past the start group's
	 * addresses.
	 */
	protected int resolveIndex(int slotIndex) {
		final McaGroup startGroup = mcaState.getStartGroup();
		int addressIndex = -1;
		if (startGroup == McaGroup.NO_MCA) {
			addressIndex = slotOffset + slotIndex;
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
	
	@Override
	protected List createList(boolean enabled, boolean active) {
		List entries = mergeList((!enabled && !active) ? null : new ArrayList(), false);
		
        String paramPath = null;
        // MCA mode entry bound: use the single channel of the group
		if ( this.entries.get(1) != null &&  this.entries.get(1).first != null) {
			if (mcaState.getGroupAddresses(resolvedIndex).size() == 1) {
				paramPath = (String)mcaState.getGroupAddresses(resolvedIndex).first();
			}
		} else {
			// If resolution fails, the previous this.paramPath is kept.
			if (slotBased) {
				resolvedIndex = resolveIndex(slotIndex);
				if (resolvedIndex != -1) {
					this.paramPath = app.getSettings().nameOf(resolvedIndex);
				}
			}
			paramPath = this.paramPath;
		}
		
        if (paramPath != null) {
        	// Outside per-bus mode the mute is the channel's main mix on. Entries 2 and 3 then
        	// take its DCA and mute-group bit masks.
        	if (!perBusMode) {
        		final String groupOutPath = paramPath + "/mix/on";
        		setEntry(2, paramPath + "/grp/dca", null, true);
        		setEntry(3, paramPath + "/grp/mute", null, true);
        		paramPath = groupOutPath;
                
        	} else {
                int baseBus = mixManager.getBaseBus();
        		
                // the address for the regular output
                String groupOutPath = null;
                // A base bus of 0 or less gives no path. Example: bus 5 gives paramPath +
                // "/mix/05/on".
                if (baseBus > 0) {
                    groupOutPath = paramPath + "/mix/" + TextUtil.padLeft(baseBus, 2) + "/on";
                }
                paramPath = groupOutPath;
        	}
        }
		
		setEntry(0, paramPath, null, true);
		
		entries = mergeList(entries, true);
		
		// Registration happens only when both the control and this request are active.
		if (this.active && active) {
            ControlHub.getInstance().getCommandRouter().updateListeners(this, entries);
		}
        return entries;
	}
	
	public void setMuteState(OnOffState muteState) {
		this.muteState = muteState;
	}
	
	public void setMode(ChannelMode mode) {
		this.mode = mode;
	}
	
	protected int getMuteStateIndex() {
		return muteState.ordinal();
	}
	
	protected int getModeIndex() {
		return mode.ordinal();
	}
	
	protected int toVisibility(boolean b) {
		return (b) ? View.VISIBLE : View.INVISIBLE;
	}
	
	@Override
	public void reset() {
		// The drawable level shows the mute state only for a resolved single input. Otherwise the
		// button is hidden but keeps its space.
		if (getModeIndex() == ChannelMode.SINGLE_INPUT.ordinal() && resolvedIndex != -1) {
			setLevel(getMuteStateIndex());
            view.setVisibility(toVisibility(true));
		} else  {
            view.setVisibility(toVisibility(false));
		}
	}
	
	@Override
	public void update(Object ... entries) {
		// Nulls default to NONE, 0 or OFF so the casts below cannot fail. This writes into the
		// caller's array.
		if (entries[argMuteState] == null) entries[argMuteState] = OnOffState.NONE;
		if (entries[argMode] == null) entries[argMode] = ChannelMode.SINGLE_INPUT;
		if (entries[argDcaGroups] == null) entries[argDcaGroups] = 0;
 		if (entries[argMuteGroups] == null) entries[argMuteGroups] = 0;
 		
 		if (entries[argHardMute] == null) entries[argHardMute] = OnOff.OFF;
 		if (entries[argDcaMute] == null) entries[argDcaMute] = OnOff.OFF;
 		
 		if (entries[argMuteGroup1] == null) entries[argMuteGroup1] = OnOff.OFF;
 		if (entries[argMuteGroup2] == null) entries[argMuteGroup2] = OnOff.OFF;
 		if (entries[argMuteGroup3] == null) entries[argMuteGroup3] = OnOff.OFF;
 		if (entries[argMuteGroup4] == null) entries[argMuteGroup4] = OnOff.OFF;
 		
 		if (entries[argDca1On] == null) entries[argDca1On] = OnOff.OFF;
 		if (entries[argDca2On] == null) entries[argDca2On] = OnOff.OFF;
 		if (entries[argDca3On] == null) entries[argDca3On] = OnOff.OFF;
 		if (entries[argDca4On] == null) entries[argDca4On] = OnOff.OFF;

		// argMuteGroups is a bit mask: bit 0 is group 1, bit 1 group 2, bit 2 group 3, and
		// any value above 7 counts as group 4. Example: 5 means groups 1 and 3.
		OnOffState hardMuteState = (OnOffState)entries[argMuteState];
		// hard mute preference on and an engaged mute group contains this channel
		if ((OnOff)entries[argHardMute] == OnOff.ON && (
				((OnOff)entries[argMuteGroup1] == OnOff.ON && ((Integer)entries[argMuteGroups]).intValue() % 2 == 1) ||
				(entries[argMuteGroup2] == OnOff.ON && ((Integer)entries[argMuteGroups]).intValue() / 2 % 2 == 1) ||
				(entries[argMuteGroup3] == OnOff.ON && ((Integer)entries[argMuteGroups]).intValue() / 4 % 2 == 1) ||
				(entries[argMuteGroup4] == OnOff.ON && ((Integer)entries[argMuteGroups]).intValue() > 7) 
			)) {
			// force off as we are muted by the group
			hardMuteState = OnOffState.OFF;
		}
		
		// Same test on the DCA mask, but here a DCA that is OFF mutes. Example: a DCA mask of
		// 2 with DCA 2 off forces OFF.
		OnOffState dcaState = hardMuteState;
		// DCA mute preference on and a switched-off DCA contains this channel
		if ((OnOff)entries[argDcaMute] == OnOff.ON &&(   
			(entries[argDca1On] == OnOff.OFF && ((Integer)entries[argDcaGroups]).intValue() %2 == 1) ||  
			(entries[argDca2On] == OnOff.OFF &&  ((Integer)entries[argDcaGroups]).intValue() /2 %2 == 1) ||  
			(entries[argDca3On] == OnOff.OFF && ((Integer)entries[argDcaGroups]).intValue() /4 %2 == 1) ||  
			(entries[argDca4On] == OnOff.OFF && ((Integer)entries[argDcaGroups]).intValue() > 7) 
			)) {
			// force off as we are muted by the DCA
			dcaState = OnOffState.OFF;
		}
		this.setMuteState(dcaState);

		// entries[1] is the mode argument (argMode).
		this.setMode((ChannelMode)entries[1]);
		
		this.reset();
	}

	protected final void setLevel(int state) {
		// Requires bindViews to have found a drawable; the level is the OnOffState ordinal.
		levelDrawable.setLevel(state);
	}
	
	@Override
	public void activate() {
		active = true;
	}

	@Override
	public void deactivate() {
		active = false;
	}
	
	@Override
	public void clear() {
		// The drawable reference is dropped together with the view binding.
		this.levelDrawable = null;
		super.clear();
	}

}
