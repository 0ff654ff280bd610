/*
 * Bus selector button whose checked state follows MixBusManager. Its bus number comes from the
 * channel index and the settings index reported for "BUS". Each redraw checks the button when its
 * bus is the manager's selected bus, and highlights it when it is half of the selected stereo
 * pair. Checking asks the manager to select the bus and keeps the check only if the manager then
 * reports it as selected.
 */
package com.velrario.android.control.app.monitor.button;

import android.graphics.Color;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.console.parameter.OnOff;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.touch.PressHoldHandler;

/**
 * a LinkedChannelButton that checks against the current state of
 * MixBusManager
 */
public class BusChannelButton extends LinkedChannelButton {

   MixBusManager busLinks = MixBusManager.getInstance();
    private final int busNumber;

    public BusChannelButton(int channel, 
    					    String entry1, ParameterSpec spec1, 
                            String entry2, ParameterSpec spec2, 
                            String entry3, ParameterSpec spec3,
                            String entry4,ParameterSpec spec4) {
        super(entry1, spec1, entry2, spec2, entry3, spec3, entry4, spec4, null, channel,null );
        int busOffset = ControlHub.getInstance().getSettings().indexOf("BUS");
        // With a "BUS" index of 16, channel 16 becomes bus 1 and channel 19 becomes bus 4.
        busNumber = channel - busOffset + 1;
    }

    
    @Override
    protected void attachHandlers() {
        if (view != null) {
            // Replaces the base handlers: only a press-hold handler with both move flags set is
            // attached, and no checked-change handler.
            PressHoldHandler tmp = new PressHoldHandler(this, button);
            tmp.setMoveFlags(true, true);
            attachTouch(tmp);
        }
    }
    
    @Override
    protected void updateDrawable() {
    	int icon = 0;
        boolean selected = false;
        // The bus number is recomputed the same way as in the constructor.
        int busOffset = ControlHub.getInstance().getSettings().indexOf("BUS");
        int busNo = channelIndex - busOffset + 1;
        if (busLinks.getBus() == busNo) {
             icon = 1;
             selected = true;
        } else  if (busLinks.isStereo() && (busLinks.getBaseBus() == busNo || busLinks.getPairPartner() == busNo)) {
        	icon=1;
        	
        } else {
        	icon=0;
        }
        if (icon>0) {
            // A highlighted bus uses level 100 when getBackgroundColor equals Color.BLACK, else 101.
            if ( getBackgroundColor() == Color.BLACK) {
                icon = 100;
        	} else {
        	    icon = 101;
        	}
        } 
        // getCheckedLevel must be current before applyLevels reads it, so the check or uncheck
        // happens first.
        if(selected) {
        	check();
        } else {
        	uncheck();
        }
        // contextMode carries 0, 100 or 101 into the inner level list of mode layer 0, and subMode
        // carries the link level into mode layer 1.
        super.applyLevels(0, getCheckedLevel(), getModeOrdinal(), 0, 
        		          getPosition(), 0, icon, getLinkState(), 0, 0);
        		
       
    }

    /**
     * odd channels are the left side of a linked pair here
     */
    public void setLinkState(OnOff newValue) {
        if (newValue == OnOff.OFF) {
            linkState = LinkState.OFF;
        } else {
            if (channelIndex % 2 == 1) {
                linkState = LinkState.IS_LEFT_LINKED_CHANNEL;
            } else {
                linkState = LinkState.IS_RIGHT_LINKED_CHANNEL;
            }
        }
    }

    
    @Override
    public void check() {
    	busLinks.selectBus(busNumber);
    	// selectBus may leave another bus selected; in that case the button stays unchecked.
    	if(busLinks.getBus()==busNumber) {
    		super.check();
    	}
    }

    
    @Override
    public void activate() {
        this.active=true;
    }


    @Override
    public void deactivate() {
        this.active=false;
    }
    
}
