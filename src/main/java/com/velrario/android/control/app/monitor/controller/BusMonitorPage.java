package com.velrario.android.control.app.monitor.controller;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ChannelType;
import com.velrario.android.control.console.parameter.MeterId;
import com.velrario.android.control.subscription.BatchSubscription;
import com.velrario.android.control.subscription.FormatSubscription;
import com.velrario.android.control.subscription.MeterBatchSubscription;
import com.velrario.android.control.subscription.Subscription;
import com.velrario.android.control.anchor.Anchor;
import com.velrario.android.control.subscription.controller.CrossSubscriptionController;
import com.velrario.android.control.osc.subscription.SubscriptionListener;
import com.velrario.android.control.pattern.PatternRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Page controller for the bus overview. Each anchor id registered here needs a matching case in
 * buildViews and instantiate, or it yields no addresses and no subscription.
 */
public class BusMonitorPage extends CrossSubscriptionController {

    /**
     * These are set by rebuild and appended as the trailing start/end pair for anchors 2001 and
     * 2006.
     */
    private int busStart;
    private int busEnd;
    private int inputStart;
    private int inputEnd;
    
    /**
     * Reads the bus range and the combined range of channels, aux inputs and fx returns from the settings.
     */
    @Override
    protected void rebuild() {
        
        PatternRegistry settings = ControlHub.getInstance().getSettings();
        
        busStart = settings.indexOf(ChannelType.BUS.name());
        busEnd = settings.idOf(ChannelType.BUS.name());
        
        int chS = settings.indexOf(ChannelType.CH.name());
        int auxS = settings.indexOf(ChannelType.AUX.name());
        int fxS = settings.indexOf(ChannelType.FXRTN.name());
        int chE = settings.idOf(ChannelType.CH.name());
        int auxE = settings.idOf(ChannelType.AUX.name());
        int fxE = settings.idOf(ChannelType.FXRTN.name());
        
        // This is one span from the lowest start to the highest end of the three types. Any index
        // between them is included too. For example, starts 1, 33, 39 and ends 32, 38, 46 give
        // 1..46.
        inputStart = Math.min(chS, Math.min(auxS, fxS));
        inputEnd = Math.max(chE, Math.max(auxE, fxE));
    }
    
    /**
     * Registers the anchors of this controller. The ids have to match the ones used in buildViews and instantiate.
     */
    @Override
    protected void initAnchors() {
        // Only 2002 passes true and 1; all the others pass false and 10.
        addAnchor(2000, "MBlnk", false, 10);
        addAnchor(2001, "MBcfg", false, 10);
        addAnchor(2002, "INmtr", true, 1);
        addAnchor(2003, "INcfA", false, 10);
        addAnchor(2005, "INlnk", false, 10);
        addAnchor(2006, "MiMut", false, 10);
    }

    /**
     * Builds the list of addresses for the given anchor.
     * 
     * @param anchor A given anchor
     * @param args Specific args; a leading false flag yields no addresses
     * @return the addresses, or null if there are none
     */
    @Override
    protected List buildViews(Anchor anchor, Object ... args) {
        
        // a leading false flag yields no addresses
        if(args != null && args.length > 0 && (args[0] instanceof Boolean) && ((Boolean)args[0]) == false) {
            // This returns null rather than an empty list, the same as for an unknown anchor.
            return null;
        }
        
        List result = null;
        List addresses = new ArrayList();
        
        // Each list holds the address paths first, then two Integers. Those are 0, 0 for 2000 and
        // 2005, and a start/end range for 2001, 2003 and 2006. 2002 has no trailing pair. Keep the
        // paths before the pair.
        switch(anchor.getSubId()) {
        case 2000:
            addresses.add("/config/buslink/1-2");
            addresses.add("/config/buslink/3-4");
            addresses.add("/config/buslink/5-6");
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
            addresses.add("/config/linkcfg/fdrmute");
            addresses.add(0);
            addresses.add(0);
            break;
        case 2003:
            addresses.add("/config/name");
            addresses.add("/config/color");
            addresses.add("/grp/dca");
            addresses.add("/grp/mute");
            // The combined input span from rebuild, start before end.
            addresses.add(inputStart);
            addresses.add(inputEnd);
            break;
        case 2001:
            addresses.add("/config/name");
            addresses.add("/config/color");
            addresses.add("/grp/dca");
            addresses.add("/grp/mute");
            addresses.add(busStart);
            addresses.add(busEnd);
            break;
        case 2002:
            addresses.add(MeterId.METERS_1.getPath());
            break;
        case 2005:
            addresses.add("/config/chlink/1-2");
            addresses.add("/config/chlink/3-4");
            addresses.add("/config/chlink/5-6");
            addresses.add("/config/chlink/7-8");
            addresses.add("/config/chlink/9-10");
            addresses.add("/config/chlink/11-12");
            addresses.add("/config/chlink/13-14");
            addresses.add("/config/chlink/15-16");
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
            break;
        case 2006:
            addresses.add("/mix/on");
            addresses.add(busStart);
            addresses.add(busEnd);
            break;
        default:
            // Unknown ids return null before any list is used.
            return result;
        }
        
        // An empty list is reported as null, so callers only ever see null or a non-empty list.
        if(addresses.size() > 0) {
            result = addresses;
        }
        
        return result;
    }

    /**
     * Builds the subscription object for the given anchor.
     * 
     * @param anchor The corresponding anchor for the object
     * @param listener The listener for the responses to the subscription
     * @param active Specifies if the object should be constructed with an active subscription
     * @param addresses The list of addresses for that the object should be constructed
     * @param conversionId The conversion id for the required response
     */
    @Override
    protected Subscription instantiate(Anchor anchor, SubscriptionListener listener, boolean active, List addresses, int conversionId) { 
        
        // The subscription type must match the list layout built above. 2000 and 2005 (0, 0 pair)
        // get a FormatSubscription. 2001, 2003 and 2006 (range pair) get a BatchSubscription. 2002
        // (meter address only) gets a MeterBatchSubscription.
        switch(anchor.getSubId()) {
        case 2000:
        case 2005:
            return new FormatSubscription(anchor.getName(), active, addresses, null, conversionId, listener, null);
        case 2003:
        case 2001:
        case 2006:
            return new BatchSubscription(anchor.getName(), active, addresses, null, conversionId, listener, null);
        case 2002:
            return new MeterBatchSubscription(anchor.getName(), active, addresses, null, conversionId, listener, null);
        default:
            return null;
        }
    }
}
