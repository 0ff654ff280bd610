/*
 * Robolectric tests of rules the main screen keeps beyond its plain layout. They cover how an MCA
 * group fader moves its members' send levels, how MixBusManager treats a linked stereo pair and
 * selections past the last bus, and which pager pages exist in each orientation and still work
 * after being rebuilt. Levels are seeded and read through the ControlHub singleton's shared state
 * and parameter settings, which demo mode uses in place of a console. Tests that open a screen
 * keep it in the screen field so the @After method closes it even when an assertion fails.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.mixbus.BusLinkListener;
import com.velrario.android.control.app.monitor.mixbus.MixBusManager;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.events.EventSink;
import com.velrario.android.control.testutil.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

    /**
     * Stays null in the bus-link test, which opens no screen, and that is why close checks it.
     */
    private MainScreen screen;

    @After
    public void close() throws Exception {
        if (screen != null) {
            screen.close();
        }
    }



    /** The level of a channel's send to bus 1 in dB, as the app keeps it in demo mode. */
    private static float sendDb(String channel) {
        // The spec is looked up by its pattern with bracketed ranges, so one spec serves every
        // channel and bus.
        ParameterSpec level = ControlHub.getInstance().getSettings().lookup("/ch/[01..16]/mix/[01..06]/level");
        // The shared state holds a step index, not dB, and indexToDb converts it back. The key
        // always names bus 1, and unboxing throws NullPointerException if the channel has no
        // stored level.
        return level.indexToDb((Integer) ControlHub.getInstance().getSharedState().get(channel + "/mix/01/level"));
    }

    @Test
    public void theMcaGroupFaderMovesEveryMemberByTheSameDbAndKeepsTheSpacingPastTheTop() throws Exception {
        screen = MainScreen.demo();
        ParameterSpec level = ControlHub.getInstance().getSettings().lookup("/ch/[01..16]/mix/[01..06]/level");
        Map<String, Object> state = ControlHub.getInstance().getSharedState();
        // Writing the shared state directly gives the members a 20 dB spacing: channel 1 at 0 dB
        // and channel 2 at -20 dB, for an average of -10 dB.
        state.put("/ch/01/mix/01/level", level.dbToIndex(0f));
        state.put("/ch/02/mix/01/level", level.dbToIndex(-20f));
        // MCA 2 takes channels 1 and 2
        View mca = screen.page(R.id.mixer_pager, 0);
        // The first tap opens MCA 2's assignment table, the two row taps pick the first two cells,
        // and the last tap closes the table and brings up the group fader.
        View button = mca.findViewById(R.id.mcafader_mca2_selectbutton);
        screen.tap(button);
        // The cells sit three ViewGroups deep: the table, its first child holding the rows, then
        // the first row.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) mca.findViewById(R.id.mcafader_ass_table)).getChildAt(0)).getChildAt(0);
        screen.tap(row.getChildAt(0));
        screen.tap(row.getChildAt(1));
        screen.tap(button);
        // The page is fetched again rather than reusing mca. Child 1 of the fader controls is MCA
        // 2's slot, counting from MCA 1 at 0.
        View cap = ((ViewGroup) screen.page(R.id.mixer_pager, 0).findViewById(R.id.mcafader_mca_fader_controls)).getChildAt(1)
                .findViewById(R.id.mcafader_mca_fader_control_capcontrol);
        assertTrue(cap.isShown());

        // the group at 0 dB: both members up by the 10 dB from their average
        screen.doubleTap(cap);
        assertEquals(10f, sendDb("/ch/01"), 0.5f);
        assertEquals(-10f, sendDb("/ch/02"), 0.5f);
        // to the top (+10 dB): the first member stops at +10 dB, the second goes on to 0 dB
        screen.drag(cap, 0, -1000);
        assertEquals(10f, sendDb("/ch/01"), 0.5f);
        assertEquals(0f, sendDb("/ch/02"), 0.5f);
        // back to 0 dB: the first member comes down from where it would be, the spacing is kept
        screen.doubleTap(cap);
        assertEquals(10f, sendDb("/ch/01"), 0.5f);
        assertEquals(-10f, sendDb("/ch/02"), 0.5f);
    }

    @Test
    public void aLinkedPairIsSelectedAsOneStereoBusAndABusBeyondTheLastIsIgnored() {
        MixBusManager buses = MixBusManager.getInstance();
        // A fresh listener is fed link values by hand through getMap, so no console or screen is
        // involved.
        BusLinkListener links = new BusLinkListener();
        ParameterSpec link = ControlHub.getInstance().getSettings().match("/config/buslink/3-4", false).getValue();
        List<Integer> events = new ArrayList<Integer>();
        // The sink keeps only the event ids, in arrival order and with duplicates. The asserts
        // check only for presence, so they do not show which call raised which id.
        EventSink sink = (id, data) -> events.add(id);
        ControlHub.getInstance().getEventDispatcher().subscribe(sink, 0, 1);
        // finally unsubscribes the sink and goes back to bus 1, so the MixBusManager and
        // dispatcher singletons carry nothing into other tests.
        try {
            buses.selectBus(1);
            // the console reports buses 3 and 4 linked
            links.getMap(link, "/config/buslink/3-4", 1, true);
            links.getMap(true);
            assertTrue(events.contains(1));
            // Selecting bus 4 of the linked pair 3-4 succeeds and makes the selection stereo, with
            // 3 as the base and 4 as the partner, while getBus still reports 4.
            assertTrue(buses.selectBus(4));
            assertTrue(events.contains(0));
            assertTrue(buses.isStereo());
            assertEquals(3, buses.getBaseBus());
            assertEquals(4, buses.getPairPartner());
            // busCount + 1 is past the last bus, so selectBus returns false and the selected bus
            // stays at 4.
            assertFalse(buses.selectBus(buses.busCount + 1));
            assertEquals(4, buses.getBus());

            // a value that is no whole number is ignored
            links.getMap(link, "/config/buslink/3-4", 0.0f, true);
            links.getMap(true);
            assertTrue(buses.isStereo());
            links.getMap(link, "/config/buslink/3-4", 0, true);
            links.getMap(true);
            assertFalse(buses.isStereo());
            // Once unlinked, bus 4 stands alone: it is its own base, and -1 marks that it has no
            // partner.
            assertEquals(4, buses.getBaseBus());
            assertEquals(-1, buses.getPairPartner());
        } finally {
            ControlHub.getInstance().getEventDispatcher().unsubscribe(sink);
            buses.selectBus(1);
        }
    }

    @Test
    public void uprightOnlyTheMcaPageAndMasterBuildTurnedOnlyTheInputPages() throws Exception {
        screen = MainScreen.demo();
        // Upright, the mixer pager holds the MCA page at 0 and the master strip at 1, while the
        // input pager's area stays GONE.
        assertTrue(MainActivity.isMcaMode());
        assertNotNull(screen.page(R.id.mixer_pager, 0));
        assertNotNull(screen.page(R.id.mixer_pager, 1));
        assertEquals(View.GONE, screen.view(R.id.main_pager_area).getVisibility());

        screen.turn(true);
        assertFalse(MainActivity.isMcaMode());
        // the MCA page and the master strip come back with the screen, without views
        assertNull(screen.page(R.id.mixer_pager, 0));
        assertNull(screen.page(R.id.mixer_pager, 1));
        assertEquals(View.GONE, screen.view(R.id.mixer_pager_area).getVisibility());
        // The three input pages hold 8, 8 and 5 strips. Each page after the first is swiped to
        // before its strips are counted.
        int[] strips = { 8, 8, 5 };
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                screen.swipeLeft(R.id.main_pager);
            }
            assertEquals(strips[i], ((ViewGroup) screen.page(R.id.main_pager, i).findViewById(R.id.inputfader_input_controls_container)).getChildCount());
        }

        screen.turn(false);
        assertTrue(MainActivity.isMcaMode());
        // Back upright, the input pager's first page has no views, the mirror of the landscape
        // check above.
        assertNull(screen.page(R.id.main_pager, 0));
        // the master strip built again works as before
        screen.swipeLeft(R.id.mixer_pager);
        View cap = screen.page(R.id.mixer_pager, 1).findViewById(R.id.mixbusmaster_fader_control_capcontrol);
        // A cap's position is its top margin, so an upward drag of 30 must make the margin
        // smaller; this shows that the rebuilt master strip still takes touches.
        int at = ((ViewGroup.MarginLayoutParams) cap.getLayoutParams()).topMargin;
        screen.drag(cap, 0, -30);
        assertTrue(((ViewGroup.MarginLayoutParams) cap.getLayoutParams()).topMargin < at);
        // and so do the input strips turned again
        screen.turn(true);
        // The first strip of page 2 is checked the same way after the second turn has built the
        // input pages again.
        cap = ((ViewGroup) screen.page(R.id.main_pager, 2).findViewById(R.id.inputfader_input_controls_container)).getChildAt(0)
                .findViewById(R.id.inputfader_single_fader_control_capcontrol);
        at = ((ViewGroup.MarginLayoutParams) cap.getLayoutParams()).topMargin;
        screen.drag(cap, 0, -30);
        assertTrue(((ViewGroup.MarginLayoutParams) cap.getLayoutParams()).topMargin < at);
    }
}
