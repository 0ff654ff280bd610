package com.velrario.android.control.app.monitor.controller;

import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.app.monitor.mixbus.state.MixBusState;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ChannelAddressing;
import com.velrario.android.control.console.parameter.ChannelType;
import com.velrario.android.control.subscription.BatchSubscription;
import com.velrario.android.control.subscription.FormatSubscription;
import com.velrario.android.control.subscription.Subscription;
import com.velrario.android.control.anchor.Anchor;
import com.velrario.android.control.subscription.controller.LocalSubscriptionController;
import com.velrario.android.control.osc.subscription.SubscriptionListener;
import com.velrario.android.control.pattern.PatternRegistry;
import com.velrario.android.control.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The channel monitor page instance.
 */
public class ChannelMonitorPage extends LocalSubscriptionController {
	
	/**
	 * These are static, so every instance shares them and the last rebuild call wins.
	 */
	protected static int busOffset;
	protected static int inputStart;
	protected static int inputEnd;

    /**
     * Reads the bus offset and the combined range of channels, aux inputs and fx returns from the settings.
     */
    @Override
    protected void rebuild() {
        
        PatternRegistry settings = ControlHub.getInstance().getSettings();
        
        // The value is one less than the bus start, so adding a 1-based bus number gives its
        // index. If the bus start is 9, bus 3 maps to 8 + 3 = 11.
        busOffset  = settings.indexOf(ChannelType.BUS.name()) - 1;
        
        int chS = settings.indexOf(ChannelType.CH.name());
        int auxS = settings.indexOf(ChannelType.AUX.name());
        int fxS = settings.indexOf(ChannelType.FXRTN.name());
        int chE = settings.idOf(ChannelType.CH.name());
        int auxE = settings.idOf(ChannelType.AUX.name());
        int fxE = settings.idOf(ChannelType.FXRTN.name());

        // This is one span from the lowest start to the highest end of channels, aux inputs and fx
        // returns.
        inputStart = Math.min(chS, Math.min(auxS, fxS));
        inputEnd = Math.max(chE, Math.max(auxE, fxE));
    }

    /**
     * Registers the anchors of this controller. The ids have to match the ones used in buildViews and instantiate.
     */
    @Override
    protected void initAnchors() {
    	addAnchor(1000, "MBcf1", false, 10);
    	addAnchor(1001, "MBlk1", false, 10);
    	addAnchor(1003, "MBlv1", false, 1);
    	addAnchor(1004, "INl48", false, 1);
    	addAnchor(1005, "INp48", false, 1);
    	addAnchor(1007, "MCc04", false, 10);
    	addAnchor(1008, "MCl04", false, 2);
    	addAnchor(1009, "MC1al", false, 2);
    	addAnchor(1010, "MC2al", false, 2);
    	addAnchor(1011, "MC3al", false, 2);
    	addAnchor(1012, "MC4al", false, 2);
    }

    /**
     * Builds the list of addresses for the given anchor from the current mix bus state.
     * 
     * @param anchor A given anchor
     * @param args Specific args; a leading false flag yields no addresses
     * @return the addresses, or null if there are none
     */
    @Override
    protected List buildViews(Anchor anchor, Object ... args) {
    	
        // a leading false flag yields no addresses
        if(args != null && args.length > 0 && (args[0] instanceof Boolean) && ((Boolean)args[0]) == false) {
            return null;
        }
    	
    	List result = null;

        MixBusState mbs = MixBusManager.getInstance();

        int bus;
        boolean hasBus;
        boolean stereo;
        int base;
        int partner;
        int pairStart;
        // The state is read in one block synchronized on the state object. The values are then
        // consistent with one another as long as writers hold the same monitor.
        synchronized(mbs) {
        	bus = mbs.getBus();
        	hasBus = bus > 0;
        	// Stereo is forced off when there is no bus (bus <= 0).
        	stereo = hasBus ? mbs.isStereo() : false;
        	base = mbs.getBaseBus();
        	partner = mbs.getPairPartner();
        	pairStart = mbs.getPairStart();
        }
        // This is computed for every anchor, even when bus is 0, but it is only used by 1001 when
        // a bus is present.
        String lid = ChannelAddressing.buildLinkPath(ControlHub.getInstance().getSettings().indexOf(ChannelType.BUS.name()) + bus - 1);
        
    	List addresses = new ArrayList();
    	Set group;
    	switch(anchor.getSubId()) {
    	case 1000:
    		if(hasBus) {
    			addresses.add("/config/name");
        		addresses.add("/config/color");
    			addresses.add("/mix/on");
    			// The range runs from base to partner for stereo, otherwise from base to bus, both
    			// shifted by busOffset.
    			addresses.add(busOffset + base);
    			if(stereo) {
    				addresses.add(busOffset + partner);
    			} else {
    				addresses.add(busOffset + bus);
    			}
        	}
    		break;
    	case 1001:
        	if(hasBus) {
        		addresses.add(lid);
            	addresses.add("/config/linkcfg/fdrmute");
            	addresses.add("/-prefs/hardmute");
            	addresses.add("/-prefs/dcamute");
            	addresses.add("/config/mute/1");
            	addresses.add("/config/mute/2");
            	addresses.add("/config/mute/3");
            	addresses.add("/config/mute/4");
            	addresses.add("/dca/1/on");
            	addresses.add("/dca/2/on");
            	addresses.add("/dca/3/on");
            	addresses.add("/dca/4/on");
            	addresses.add(0);
            	addresses.add(0);			
			}
    		break;
    	case 1003:
    		if(hasBus) {
        		addresses.add("/mix/fader");
    			addresses.add("/mix/on");
    			addresses.add("/grp/dca");
        		addresses.add("/grp/mute");
    			addresses.add(busOffset + base);
    			if(stereo) {
    				addresses.add(busOffset + partner);
    			} else {
    				addresses.add(busOffset + bus);
    			}
        	}
    		break;
    	case 1004:
        	if(hasBus) {
        		// The bus part of the path is base padded to two characters by TextUtil.padLeft.
        		addresses.add("/mix/" + TextUtil.padLeft(base, 2) + "/level");
    			addresses.add("/mix/on");
    			addresses.add(inputStart);
    			addresses.add(inputEnd);
        	}
    		break;
    	case 1005:
        	if(hasBus) {
        		// The pan path uses pairStart, not base as the level paths do.
        		addresses.add("/mix/" + TextUtil.padLeft(pairStart, 2) + "/pan");
    			addresses.add(inputStart);
    			addresses.add(inputEnd);
        	}
    		break;
    	case 1007:
    		// This is the only case that builds addresses without a bus; it then just omits
    		// /mix/on. Groups 0..3 with exactly one member are handled here. Larger groups go to
    		// 1009..1012.
    		for(int i = 0; i < 4; i++) {
    			group = findGroup(i);
    			if(group == null || group.size() != 1) continue;
    			String address = (String)group.iterator().next();
    			addresses.add(address + "/config/name");
    			addresses.add(address + "/config/color");
    			addresses.add(address + "/grp/dca");
        		addresses.add(address + "/grp/mute");
        			if(hasBus) {
    	    			addresses.add(address + "/mix/on");
            		}
    		}
    		// The 0, 0 pair is appended only when at least one group gave addresses, so an empty
    		// result still becomes null.
    		if(addresses.size() > 0) {
    			addresses.add(0);
    			addresses.add(0);
    		}
    		break;
    	case 1008:
        	if(hasBus) {
        		for(int i = 0; i < 4; i++) {
        			group = findGroup(i);
        			if(group == null || group.size() != 1) continue;

        			String address = (String)group.iterator().next();
        			addresses.add(address + "/mix/" + TextUtil.padLeft(base, 2) + "/level");
        		}
        		if(addresses.size() > 0) {
        			addresses.add(0);
        			addresses.add(0);
        		}
        	}
    		break;
    	case 1009:
    	case 1010:
    	case 1011:
    	case 1012:
        	if(hasBus) {
        		int p = 0;
        		// Anchors 1009..1012 map to groups 0..3.
        		switch(anchor.getSubId()) {
        		case 1009:
        			p = 0;
        			break;
        		case 1010:
        			p = 1;
        			break;
        		case 1011:
        			p = 2;
        			break;
        		case 1012:
        			p = 3;
        			break;
        		}
        		group = findGroup(p);
        		// Groups with fewer than two members are left to 1007/1008, so these anchors then
        		// yield null.
        		if(group == null || group.size() < 2) {
        			return null;
        		}
        		for(Iterator iter = group.iterator(); iter.hasNext(); ) {
        			String address = (String)iter.next();
        			addresses.add(address + "/mix/" + TextUtil.padLeft(base, 2) + "/level");
        		}
        		if(addresses.size() > 0) {
        			addresses.add(0);
        			addresses.add(0);
        		}
        	}
    		break;
    	default:
    		return null;
    	}
    	
    	if(addresses.size() > 0) {
    		result = addresses;
    	}
    	
    	return result;
    }
    
    /**
     * Returns null when no McaMonitor is registered. The TreeSet keeps member addresses in sorted
     * order, so the list order is stable.
     */
    private TreeSet findGroup(int index) {
        McaMonitor mca = (McaMonitor)ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
        if(mca != null) {
        	return mca.getGroupAddresses(index);
        } else {
        	return null;
        }
        
    }

    /**
     * Builds the subscription object for the given anchor.
     * 
     * @param anchor The corresponding anchor for the object
     * @param listener The listener for the responses to the subscription
     * @param type The type passed on to the subscription
     * @param active Specifies if the object should be constructed with an active subscription
     * @param addresses The list of addresses for that the object should be constructed
     * @param conversionIds The conversion ids passed on to the subscription
     * @param conversionId The conversion id for the required response
     */
    @Override
    protected Subscription instantiate(Anchor anchor, SubscriptionListener listener, String type, boolean active, List addresses, LinkedHashMap conversionIds, int conversionId) { 
    	// 1000, 1003, 1004 and 1005 end in a start/end range and use BatchSubscription. The others
    	// end in 0, 0 and use FormatSubscription.
    	switch(anchor.getSubId()) {
    	case 1000:
    	case 1003:
    	case 1004:
    	case 1005:
    		return new BatchSubscription(anchor.getName(), active, addresses, conversionIds, conversionId, listener, type);
    	case 1001:
    	case 1007:
    	case 1008:
    	case 1009:
    	case 1010:
    	case 1011:
    	case 1012:
    		return new FormatSubscription(anchor.getName(), active, addresses, conversionIds, conversionId, listener, type);
    	default:
    		return null;
    	}
    }
}
