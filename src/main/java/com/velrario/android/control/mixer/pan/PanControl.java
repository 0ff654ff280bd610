package com.velrario.android.control.mixer.pan;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.velrario.android.control.androidextended.views.paramcontroller.PanViewScale;
import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.controller.MonitorScreen;
import com.velrario.android.control.app.monitor.ui.mixbus.views.PanSliderBinder;
import com.velrario.android.control.app.monitor.ui.scale.MeterDbScale;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.view.BaseControl;
import com.velrario.android.control.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * A view for the pan fader feature
 */
public class PanControl extends BaseControl {
	

	final ControlHub app = ControlHub.getInstance();
	
	MixBusManager mixManager = MixBusManager.getInstance();
	
	/** Holds the state of the MCA levels and allocations. */
	private final McaMonitor mcaState = (McaMonitor)ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
	
	/** Whether the index of this control is resolved through a slot. */
	private final boolean slotBased;
	
	/** A host for this section. */
	final MonitorScreen sectionHost;

	/** The type index of "BUS". */
	private static final int busKey = ControlHub.getInstance().getSettings().indexOf("BUS");
	
	/** Index of the pan value argument. */
	protected final int baseIndex = 0;
	
	/** The slot index this control represents. */
	private int slotIndex;
	
	/** The address index this control represents. In other words, the slot that is mapped. */
	int resolvedIndex;
	
	/** An offset added to the slot index. */
	private int indexOffset = 0;
	
	/** The current level for this control. */
	int level;
	
	/** The section view for pan. */
	View sectionView;
	
	/** A section controller associated with the view. */
	PanSliderBinder sectionController;
	
	/**
	 * The base path of the resolved channel.
	 */
	protected String paramPath;
	
	/**
	 * The background drawable of the view.
	 */
	protected Drawable background;
	
	/**
	 * Constructs a new control with a view associated to the given index.
	 * If the resolved index is -1, no path is assigned to this control.
	 * @param index the index of this control / view.
	 */
    public PanControl(int index, boolean slotBased, MonitorScreen sectionHost) {
		super(null, null, null, null, 0, null);
		this.slotBased = slotBased;
        if (slotBased) {
        	slotIndex = index;
        	// Resolution uses indexOffset 0 here; createList resolves again later.
        	this.resolvedIndex = resolveIndex(slotIndex);
        } else {
	        this.resolvedIndex = index;
        }
        // A -1 index leaves paramPath null.
        if (resolvedIndex != -1) {
        	this.paramPath = app.getSettings().nameOf(resolvedIndex);
        } else {
        	paramPath = null;
        }
        background = null;
        this.sectionHost = sectionHost;
	}
	
	public void setIndexOffset(int indexOffset) {
		if (!slotBased) 
            throw new IllegalStateException("A non-slot-based ui item cannot be configured to have a slot indirection index offset! index=" + resolvedIndex + ", slotIndex=" + slotIndex);
		this.indexOffset = indexOffset;
	}

	@Override
	public void bindViews(View ... views) {
		super.bindViews(views);
		if (this.view != null) {
			final PanViewScale scale = (PanViewScale)view;
			this.background = this.view.getBackground();
			if (background != null) {
				// The background is drawn at 160 of 255 alpha, about 63% opacity.
				background.setAlpha(160);
			}
			
			final MeterDbScale spec = new MeterDbScale(null, null, 34);
			scale.setSpec(spec);
			
			// add click listener that opens the pan slider section
			this.view.setOnClickListener(new PanSectionClickListener(this, scale));
		}
	}
	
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

	@Override
	protected List createList(boolean enabled, boolean active) {
		
		// Labels are rebuilt before the base bus is read for the path.
		this.mixManager.rebuildLabels();
		
		// the current bus
		final String busL = "/mix/" + TextUtil.padLeft(mixManager.getBaseBus(), 2);
		
		// create the list
		final List entries = mergeList((!enabled && !active) ? null : new ArrayList(), false);
		
		if (slotBased) {
			// If resolution fails, the previous paramPath is kept.
			resolvedIndex = resolveIndex(slotIndex);
	        if (resolvedIndex != -1) {
	        	this.paramPath = app.getSettings().nameOf(resolvedIndex);
	        }
		}
		
		final String paramPath = this.paramPath;
		
		// Entry 0 gets "<channel>/mix/NN/pan" only while the bus is valid and a channel is
		// resolved; otherwise it is unbound.
		final String newPath = (mixManager.isBusValid() && paramPath != null) ? paramPath + busL + "/pan" : null;
		setEntry(0, newPath, null, true);
		
		// merge the entries
		final List newEntries = mergeList(entries, true);
        
		// Registration happens only when both the control and this request are active.
		if (this.active && active) {
            ControlHub.getInstance().getCommandRouter().updateListeners(this, newEntries);
		}
		
        return newEntries;
	}
	
	/**
	 * Requires a bound PanViewScale view.
	 */
	public void setPanLevel(int level) {
		this.level = level;
		((PanViewScale)this.view).setIntValue(level);
		((PanViewScale)this.view).invalidate();
	}
	
	
	@Override
	@SuppressLint("NewApi")
	public void reset() {
		boolean validBus = mixManager.isBusValid();
		mixManager.isStereo();
        if (!validBus) {
			// An invalid bus sets the background level to 0; this needs a non-null background.
			setDrawableLevel(0);
        }
        

		// setBackground exists only from API 16, so older versions use setBackgroundDrawable; the
		// lint suppression covers this call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(background);
		} else {
			view.setBackground(background);
		}
		mixManager.rebuildLabels();
	}
	
	protected final void setDrawableLevel(int state) {
		background.setLevel(state);
	}
	
	@Override
	public void update(Object ... entries) {
		
		// default a missing pan value
		if (entries[baseIndex] == null) entries[baseIndex] = 0;
		
		// set the pan value
		if (((Integer)entries[baseIndex]).intValue() != -1) {
			// A value of -1 leaves the current level unchanged.
			setPanLevel(((Integer)entries[baseIndex]).intValue());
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
	
	@Override
	public void clear() {
		
		// hide the section again
		if(this.sectionHost!=null){
			// The host may be null, so it is hidden only when one exists.
			this.sectionHost.hideScreen();
		}
		// References are dropped so the section view and drawable are not held after clear.
		sectionView = null;
		
		this.background = null;
		
		// release the section binder
		final PanSliderBinder sectionController = (PanSliderBinder)ControlHub.getInstance().getComponentManager().findComponent(PanSliderBinder.class);
		// The binder from the component manager is released even if the section was never opened here.
		sectionController.detach();

		// clear base
		super.clear();
	}
    

}
