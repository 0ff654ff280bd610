/*
 * Rebuilds the monitor groups on the McaMonitor provider: all four groups have their names reset
 * to an empty string and their members cleared. In demo mode, groups 0, 2 and 3 then get fixed
 * channel and return paths, and groups 0 and 3 are named. Event type 2 is dispatched at the end.
 */
package com.velrario.android.control.app.monitor.meter;

import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.events.EventDispatcher;

public class MonitorRoutingSetup {

    /**
     * Looked up once, when the class is first used.
     */
    private static final EventDispatcher dispatcher = ControlHub.getInstance().getEventDispatcher();

    public static void setupRouting(boolean demo) {
        McaMonitor mca = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
        for (int i=0; i<4; i++) {
			mca.setCurrentName(i, "", true);
			mca.clearGroup(i);
        }

        if (demo) {
            mca.setCurrentName(0, "ME", false);
            mca.setCurrentName(3, "OTHER", false);

            mca.addToGroup(0, "/ch/13");
            mca.addToGroup(0, "/ch/14");
            mca.addToGroup(0, "/ch/16");
            mca.addToGroup(0, "/rtn/1");
            mca.addToGroup(0, "/rtn/3");

            mca.addToGroup(2, "/ch/15");

            mca.addToGroup(3, "/ch/01");
            mca.addToGroup(3, "/ch/02");
			mca.addToGroup(3, "/ch/03");
			mca.addToGroup(3, "/ch/04");
			mca.addToGroup(3, "/ch/05");
			mca.addToGroup(3, "/ch/06");
			mca.addToGroup(3, "/ch/09");
            mca.addToGroup(3, "/ch/10");
            mca.addToGroup(3, "/ch/11");
            mca.addToGroup(3, "/ch/12");
		}

        // Dispatched only after the groups are final, on every call, demo or not.
        dispatcher.dispatch(2, new Object[0]);
    }
}
