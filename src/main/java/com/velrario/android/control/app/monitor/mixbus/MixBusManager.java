package com.velrario.android.control.app.monitor.mixbus;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.mixbus.state.MixBusState;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ChannelLabel;
import com.velrario.android.control.events.EventDispatcher;
import com.velrario.android.control.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the selected mix bus including pairing state
 */
public final class MixBusManager implements MixBusState {
    public static String labelPrefix;

    public static String labelLinkSymbol;

    public static String labelPostfix;

    private static MixBusManager instance = new MixBusManager();

    /*
     * Selected bus.
     * 0 selects no bus, -1 means no bus is available.
     * for linked busses the base bus is the odd bus of the pair
     */
    private volatile int selectedBus = 1;

    /**
     * Last in-range bus that was selected before a switch, or -1. selectBus(-1) falls back to it.
     */
    private int lastBus = -1;

    //String lists for display of buses. Only selectable buses are contained
    private final List busIds = new ArrayList();

    private final List busLabels = new ArrayList();


    private final boolean[] pairLinked;
    private final boolean[] busAvailable;

    private boolean ready = false;

    private final EventDispatcher dispatcher;

    public final int busCount;//Number of busses

    //get max num of busses
    private MixBusManager() {
        int minBus = ControlHub.getInstance().getSettings().indexOf("BUS");
        int maxBus = ControlHub.getInstance().getSettings().idOf("BUS");
        dispatcher = ControlHub.getInstance().getEventDispatcher();
        // Buses are numbered 1..busCount whatever the settings' minimum index is, e.g. min 1 and
        // max 6 give 6.
        busCount = maxBus-minBus+1; //number of busses

        // One flag per odd/even pair; bus b uses index (b-1)/2, so buses 3 and 4 share index 1.
        pairLinked = new boolean[busCount/2]; //0 based, must deal w/ that below.
        busAvailable = new boolean[busCount];
        initFlags();
    }

    /** Returns the singleton */
    public static MixBusManager getInstance() {

        // Creates the instance under the class lock if the field is null.
        synchronized (MixBusManager.class) {
            if(instance==null) {
                instance = new MixBusManager();
            }
        }
        return instance;
    }

    private void initFlags() {
        for(int i=1;i<=busCount;i++) {
            if(i<=pairLinked.length)
                pairLinked[i-1]=false;
            busAvailable[i-1]=true;
        }
    }

    @Override
    public int getBus() {
        return selectedBus;
    }

    @Override
    public int getBaseBus() {
        // E.g. with 3-4 linked, selecting 4 gives 3; unlinked, it gives 4. It is 0 when no bus or
        // none is selected.
        return selectedBus<1?0:(isPairLinked(selectedBus) ? getPairStart() : selectedBus);
    }

    @Override
    public int getPairPartner() {
        // With 3-4 linked, selecting 3 or 4 gives 4; unlinked gives -1.
        return selectedBus<1?0:(pairLinked[(selectedBus-1)/2] ? getPairStart() + 1 : -1);
    }

    @Override
    public int getPairStart() {
        // Selecting 4 gives 3, selecting 5 gives 5.
        return selectedBus<1?0:(selectedBus % 2 == 0 ? selectedBus-1 : selectedBus);
    }

    @Override
    public boolean isBusValid() {
        return  selectedBus>0 && selectedBus<=busCount;
    }

    private boolean isPairLinked(int i) {
        // Buses below 1 count as unlinked, so the -1 and 0 states never index the array.
        return i<1?false:pairLinked[(i-1)/2];
    }

    private boolean isAvailable(int i) {
        // Bus must lie in 1..busCount; there is no range check.
        return busAvailable[i-1];
    }

    public void setPairLinked(int bus,boolean linked) {
        pairLinked[(bus-1)/2] = linked;
    }

    public void  refresh(boolean forceSend) {
        // Labels are rebuilt first. Reselecting sends type 0 only if the selection changed;
        // forceSend always adds type 1.
        rebuildLabels();
        selectBus(selectedBus);
        if(forceSend)
            sendCommand(1);
    }

    private void sendCommand(int type) {
        dispatcher.dispatch(type, new Object[0]);
    }

    /**
     * selects a bus, based on a specific bus number
     *
     * @param newBus  To Be Selected.
     * @return the selected bus changed
     */
    @Override
    public boolean selectBus(int newBus) {
        boolean changed = false;
        int oldBus = selectedBus;
        if(newBus>busCount) {
            // a bus beyond the last one leaves the selection unchanged
            return changed;
        }

        // -2 picks the first available bus, or -1 if none; it does nothing until ready.
        if (newBus == -2) {// select first available bus
            if(!ready)
                return changed;
            // select the first available bus (or none)
            for (int bus = 1; bus <= busCount; bus++) {
                if (isAvailable(bus)) {
                    changed = selectBus(bus); /*Notify*/
                    return changed;
                }
            }
            // no buses available
            changed =  selectBus(-1);/*Notify*/
            return changed;
        }

        if (newBus == -1) {//No Mix Selected
            // -1 restores the previously selected bus if there is one.
            if (lastBus != -1) {
                changed = selectBus(lastBus);/*Notify*/
                return changed;
            }
            selectedBus = -1;
            // nothing to do
        }
        else if (newBus == 0) {
            selectedBus = 0;
        }
        else {
            // Only a bus in 1..busCount is remembered, so 0 and -1 never become lastBus.
            if(selectedBus>0  && selectedBus<=busCount)
                lastBus = selectedBus;
            //a new dude is selected
            if (isAvailable(newBus)) {
                // A bus that is not available leaves the selection at -1, not at the old bus.
                selectedBus = newBus;
            }
            else {
                selectedBus = -1;
            }
        }

        // Event type 0 goes out only on a real change; reselecting the same bus sends nothing.
        changed = (selectedBus != oldBus);

        if (changed) {
            sendCommand(0);
        }

        return changed;
    }

    boolean isReady() {
        return ready;
    }

    void markReady() {
        ready = true;
    }

    /**
     * Rebuilds the lists of available buses and their labels.
     */
    public void rebuildLabels() {
        busIds.clear();
        busLabels.clear();
        for (int bus = 1; bus <= busCount; bus++) {
            // skip buses that aren't available
            if (!isAvailable(bus))
                continue;
            // A linked pair appears once, under its odd bus. With 3-4 linked the ids are "1", "2",
            // "3", "5", "6".
            if (!isPairLinked(bus)) {
                busLabels.add(buildLabel(bus));
                busIds.add(bus + "");
            }
            else if (bus % 2 == 1) {
                busLabels.add(buildLabel(bus));
                busIds.add(bus + "");//Use base # of pair as ID
            }
        }
    }

    @Override
    public boolean isStereo(){
        return isPairLinked(selectedBus);
    }

    private String buildLabel(final int bus) {
        // The static label parts are reloaded from resources on every call.
        labelPrefix = ControlApplication.getInstance().getString( R.string.preference_mixbus_label_prefix);
        labelLinkSymbol = ControlApplication.getInstance().getString( R.string.preference_mixbus_label_link_symbol);
        labelPostfix = ControlApplication.getInstance().getString( R.string.preference_mixbus_label_postfix);

        String label = (String) ControlHub.getInstance().getSharedState().get("/bus/" + TextUtil.padLeft(bus,1) + "/config/name");
        // Falls back to the ChannelLabel entry at bus + 20, e.g. bus 1 uses values()[21].
        if (label==null || label.length()==0)
            label = ChannelLabel.values()[bus + 20].getShortName();

        if (isPairLinked(bus)) {
            String label2 = (String) ControlHub.getInstance().getSharedState().get("/bus/" + TextUtil.padLeft(bus + 1,1) + "/config/name");
            if (label2==null || label2.length()==0)
                label2 = ChannelLabel.values()[bus + 20 + 1].getShortName();
            // Pair 3-4 gives prefix, "3", link symbol, "4", postfix, a space, then both names
            // joined by "/".
            label = labelPrefix +  TextUtil.padLeft(bus,1) +labelLinkSymbol + TextUtil.padLeft(bus + 1,1) + labelPostfix + " " + label + "/" + label2;
        }
        else label = labelPrefix + TextUtil.padLeft(bus,1) + labelPostfix + " " + label;

        return label;
    }
}
