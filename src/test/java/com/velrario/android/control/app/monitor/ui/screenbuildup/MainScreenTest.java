/*
 * Robolectric tests of the main screen as a user meets it, mostly against a connected console
 * whose values a test sets with change and whose received messages it reads back. They cover the
 * status bar, both pagers and their indicators in each orientation, send faders, pan, the master
 * strip, MCA groups, the settings buttons, lost-connection notifications, the error and demo
 * dialogs, demo mode and screenshots. The helpers read state as layout and drawable values: a
 * cap's top margin, a meter layer's level, and the indicator dot drawn bright. screen is closed
 * after every test.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.dialog.DialogHelper;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.preferences.ui.appsettings.ActivityPreferenceAppSettings;
import com.velrario.android.control.preferences.ui.connectionsettings.ActivityPreferenceConnection;
import com.velrario.android.control.testutil.AppStart;
import com.velrario.android.control.testutil.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * Stays null until a test opens a screen, which is why close checks it.
     */
    private MainScreen screen;

    @After
    public void close() throws Exception {
        if (screen != null) {
            screen.close();
        }
    }


    /** Strip n (from 0) of an input page. */
    private ViewGroup strip(int position, int n) {
        // The page must already be built, by turning and swiping to it; page returns null
        // otherwise and the chained findViewById throws.
        return (ViewGroup) ((ViewGroup) screen.page(R.id.main_pager, position).findViewById(R.id.inputfader_input_controls_container)).getChildAt(n);
    }

    private static int top(View cap) {
        // Larger values mean the cap sits lower on its track. The cast throws ClassCastException
        // if the layout params carry no margins.
        return ((ViewGroup.MarginLayoutParams) cap.getLayoutParams()).topMargin;
    }

    /** The height a meter shows, 0 to 10000. */
    private static int meterLevel(View meter) {
        // Reads the level of layer 1 of the meter's LayerDrawable background; any other background
        // type throws ClassCastException.
        return ((LayerDrawable) meter.getBackground()).getDrawable(1).getLevel();
    }

    /** The page whose dot the indicator draws bright. */
    private static int brightDot(View indicator, int pages) {
        // Dots are taken to lie one indicator-height apart and centred as a row. For 2 pages in an
        // indicator 200 wide and 20 high, left = (200 - 20) / 2 = 90, so the dots are sampled at x
        // 90 and 110, y 10.
        Bitmap bitmap = MainScreen.draw(indicator);
        float spacing = indicator.getHeight();
        float left = (indicator.getWidth() - spacing * (pages - 1)) / 2f;
        for (int page = 0; page < pages; page++) {
            // The pixel must match the colour exactly; the first matching page wins, and -1 means
            // no dot matched.
            if (bitmap.getPixel((int) (left + page * spacing), indicator.getHeight() / 2) == 0xFFE6E6E6) {
                return page;
            }
        }
        return -1;
    }


    @Test
    public void theScreenShowsTheStatusBarAndPagesThatFollowSwipesAndTurns() throws Exception {
        screen = MainScreen.connected();
        // isShown is true only when the view and every ancestor are visible and attached, so these
        // checks also confirm that the status bar is on screen.
        for (int id : new int[] { R.id.status_bar_connection_button, R.id.status_bar_settings_button,
                R.id.status_bar_scribble_strip_container }) {
            assertTrue(screen.view(id).isShown());
        }
        assertEquals("Bus 1", ((TextView) screen.view(R.id.status_bar_scribble_strip_mixbus_name_left_or_mono_or_none)).getText().toString());
        // upright: the MCA page, then the master strip
        assertTrue(screen.page(R.id.mixer_pager, 0).findViewById(R.id.mcafader_mca1_selectbutton).isShown());
        // Dot 0 is bright before any swipe. After one left swipe, both the bright dot and the
        // fader's selected page are 1, so the indicator and the pager agree.
        assertEquals(0, brightDot(screen.view(R.id.mixer_pager_indicator), 2));
        screen.swipeLeft(R.id.mixer_pager);
        assertEquals(1, brightDot(screen.view(R.id.mixer_pager_indicator), 2));
        assertEquals(1, screen.activity().getPageFader(false).getSelectedPage());
        assertTrue(screen.page(R.id.mixer_pager, 1).findViewById(R.id.mixbusmaster_fader_control_capcontrol).isShown());

        // turned: the input pages of channels 1-8, 9-16 and aux with the fx returns
        screen.turn(true);
        assertTrue(strip(0, 0).isShown());
        // Channel labels are two digits, zero-padded, so channel 1 reads 01.
        assertEquals("01", ((TextView) strip(0, 0).findViewById(R.id.input_label)).getText().toString());
        screen.swipeLeft(R.id.main_pager);
        screen.swipeLeft(R.id.main_pager);
        assertEquals(2, brightDot(screen.view(R.id.main_pager_indicator), 3));
        assertEquals(2, screen.activity().getPageFader(true).getSelectedPage());
        // Two swipes reach page 2, whose five strips make index 4 its last one.
        assertTrue(strip(2, 4).isShown());
    }

    @Test
    public void tappingTheScribbleStripSelectsAMixBus() throws Exception {
        screen = MainScreen.connected();
        // Values are set from the console side: buses 3 and 4 are linked and bus 5's colour is set
        // to 3. run(500) lets the app take them in before the dialog opens.
        screen.console.change("/config/buslink/3-4", 1);
        screen.console.change("/bus/5/config/color", 3);
        screen.run(500);
        // the buses' names and colours are subscribed only while the dialog shows them
        assertFalse(screen.console.received().toString().contains("/batchsubscribe bsub_cross_MBcfg "));
        screen.tap(screen.view(R.id.status_bar_scribble_strip_container));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        screen.run(500);
        assertTrue(screen.console.received().toString().contains("/batchsubscribe bsub_cross_MBcfg "));
        ViewGroup table = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.mixbus_selection_table)).getChildAt(0);
        CompoundButton[] buttons = new CompoundButton[6];
        int[] links = new int[6];
        for (int i = 0; i < 6; i++) {
            // The dialog lays out two buttons per row, so button i sits in row i / 2, column i %
            // 2: button 4, bus 5, is row 2, column 0.
            buttons[i] = (CompoundButton) ((ViewGroup) ((ViewGroup) table.getChildAt(i / 2)).getChildAt(i % 2)).getChildAt(0);
            // the link bar of the button's frame: 1 left of a pair, 2 right of it
            links[i] = ((LayerDrawable) ((LayerDrawable) ((LayerDrawable) buttons[i].getBackground().getCurrent()).getDrawable(2)).getDrawable(1)).getDrawable(0).getLevel();
        }
        // The levels are joined into one string so that a failure shows all six: only the linked
        // pair 3-4 carries the values 1 and 2.
        assertEquals("0 0 1 2 0 0", links[0] + " " + links[1] + " " + links[2] + " " + links[3] + " " + links[4] + " " + links[5]);
        assertEquals("Bus 5", buttons[4].getText().toString().trim());

        screen.tap(buttons[4]);
        // The tap only marks bus 5; the dialog's positive button applies the choice.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.run(500);
        assertFalse(buttons[0].isChecked());
        assertEquals("5", ((TextView) screen.view(R.id.status_bar_scribble_strip_mixbus_number_left_or_mono)).getText().toString());
        assertEquals("Bus 5", ((TextView) screen.view(R.id.status_bar_scribble_strip_mixbus_name_left_or_mono_or_none)).getText().toString());
        // Background level 3 is the colour the console set for bus 5 before the dialog opened.
        assertEquals(3, screen.view(R.id.status_bar_scribble_strip_container).getBackground().getLevel());
        // The text passed names the messages the app is expected to have sent once bus 5 is
        // selected.
        screen.received("/mix/05/level /mix/on");
    }

    @Test
    public void aSendFaderSendsItsLevelGoesHomeOnADoubleTapAndFollowsTheConsole() throws Exception {
        screen = MainScreen.connected();
        // The name is set before the turn, so the landscape page is built with it already in
        // place.
        screen.console.change("/ch/02/config/name", "Vocals");
        screen.turn(true);
        ViewGroup strip = strip(0, 1);
        assertEquals("Vocals", ((TextView) screen.page(R.id.main_pager, 0).findViewById(R.id.inputfader_slot2_assbutton)).getText().toString().trim());
        View cap = strip.findViewById(R.id.inputfader_single_fader_control_capcontrol);
        int home = top(cap);
        // A downward drag of 20 moves the cap exactly 20 further down, which shows there is no
        // snapping at this point of the track.
        screen.drag(cap, 0, 20);
        assertEquals(home + 20, top(cap));
        // 0 dB, where the cap starts, is step 767 of 1023 (ParameterSpec.dbToIndex): 256 steps below the track's top
        float track = home * 1023f / 256;
        String sent = screen.received("/ch/02/mix/01/level");
        // The text from received is split on spaces, and its second word is parsed as the level
        // that was sent.
        assertEquals(1 - (home + 20) / track, Float.parseFloat(sent.split(" ")[1]), 0.005f);
        screen.doubleTap(cap);
        assertEquals(home, top(cap));
        // The last message sent after the double tap must be exactly this text, so the home
        // position sends 0.75.
        assertEquals("/ch/02/mix/01/level 0.75", screen.console.received().get(screen.console.received().size() - 1));

        View cap3 = strip(0, 2).findViewById(R.id.inputfader_single_fader_control_capcontrol);
        // A console level of 0.1 is well below home's 0.75, so channel 3's cap must sit lower,
        // with a larger top margin.
        screen.console.change("/ch/03/mix/01/level", 0.1f);
        screen.run(500);
        assertTrue(top(cap3) > home);
        // the pre-fader meter moves, the mute LED lights when the channel is muted at the console
        View meter = strip.findViewById(R.id.inputfader_single_fader_control_singlefader_meter);
        int level = meterLevel(meter);
        // The meter only has to change from its first reading within 5000; no particular value is
        // required.
        AppStart.waitFor("the meter moving", 5000, () -> meterLevel(meter) != level);
        ImageView mute = screen.page(R.id.main_pager, 0).findViewById(R.id.inputfader_slot2_muteled);
        // The LED's drawable level follows the channel's on value: 1 at first, then 0 once
        // /ch/02/mix/on is set to 0.
        assertEquals(1, mute.getDrawable().getLevel());
        screen.console.change("/ch/02/mix/on", 0);
        screen.run(500);
        assertEquals(0, mute.getDrawable().getLevel());
    }

    @Test
    public void onAStereoBusThePanSliderSendsThePanAndTheStripFollows() throws Exception {
        screen = MainScreen.connected();
        // The pan control is checked on the strip only after buses 1-2 are linked and the screen
        // is turned.
        screen.console.change("/config/buslink/1-2", 1);
        screen.turn(true);
        View panView = screen.page(R.id.main_pager, 0).findViewById(R.id.inputfader_slot1_pan_view);
        assertTrue(panView.isShown());
        // The pan view is drawn before the change and again after the dialog closes; sameAs
        // compares size and every pixel.
        Bitmap before = MainScreen.draw(panView);
        screen.tap(panView);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        View cap = dialog.findViewById(R.id.panslider_control_capcontrol);
        // A leftward drag of 40 on the slider's cap must send a pan below 0.5.
        screen.drag(cap, -40, 0);
        String sent = screen.received("/ch/01/mix/01/pan");
        assertTrue(sent, Float.parseFloat(sent.split(" ")[1]) < 0.5f);
        // The view is compared only after the positive button and a run, so the strip must pick up
        // the new pan on its own.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.run(500);
        assertFalse(before.sameAs(MainScreen.draw(panView)));
    }

    @Test
    public void theMasterStripSendsTheBusFaderAndShowsMetersMutesAndTheLinkSwitch() throws Exception {
        screen = MainScreen.connected();
        screen.swipeLeft(R.id.mixer_pager);
        View master = screen.page(R.id.mixer_pager, 1);
        View cap = master.findViewById(R.id.mixbusmaster_fader_control_capcontrol);
        // A downward drag of 40 from the cap's start must send a fader value below 0.75.
        screen.drag(cap, 0, 40);
        String sent = screen.received("/bus/1/mix/fader");
        assertTrue(sent, Float.parseFloat(sent.split(" ")[1]) < 0.75f);

        View left = master.findViewById(R.id.mixbusmaster_fader_control_meter_leftmono);
        int level = meterLevel(left);
        // The left or mono meter only has to change from its first reading within 5000.
        AppStart.waitFor("the meter moving", 5000, () -> meterLevel(left) != level);
        ImageView mute = master.findViewById(R.id.mixbusmaster_muteled);
        assertEquals(1, mute.getDrawable().getLevel());
        screen.console.change("/bus/1/mix/on", 0);
        screen.run(500);
        assertEquals(0, mute.getDrawable().getLevel());
        // on again, but in mute group 1, which the console mutes with hard mute on
        screen.console.change("/bus/1/mix/on", 1);
        screen.console.change("/-prefs/hardmute", 1);
        screen.console.change("/config/mute/1", 1);
        screen.console.change("/bus/1/grp/mute", 1);
        screen.run(500);
        assertEquals(0, mute.getDrawable().getLevel());
        // Only mute group 1 is switched off, and the bus's own on value stays 1, so the LED
        // returning to 1 comes from the group alone.
        screen.console.change("/config/mute/1", 0);
        screen.run(500);
        assertEquals(1, mute.getDrawable().getLevel());

        // the fader-mute link switch and the right side show for a stereo bus
        View linkSwitch = master.findViewById(R.id.mixbusmaster_muteled_right_control_switch);
        // For a mono bus the switch is not shown; run(1000) after linking 1-2 gives the strip time
        // to show the switch and the right fader and meter.
        assertFalse(linkSwitch.isShown());
        screen.console.change("/config/buslink/1-2", 1);
        screen.run(1000);
        assertTrue(linkSwitch.isShown());
        assertTrue(master.findViewById(R.id.mixbusmaster_fader_control_capcontrol_right).isShown());
        assertTrue(master.findViewById(R.id.mixbusmaster_fader_control_meter_right).isShown());
    }

    @Test
    public void mcaGroupsTakeChannelsMoveTheirSendsTogetherAndReset() throws Exception {
        screen = MainScreen.connected();
        // Channel 2's send is set before the group is formed, so the group's bar must span this
        // level and channel 1's.
        screen.console.change("/ch/02/mix/01/level", 0.5f);
        View mca = screen.page(R.id.mixer_pager, 0);
        CompoundButton button = mca.findViewById(R.id.mcafader_mca1_selectbutton);
        screen.tap(button);
        // The first tap on an MCA button opens its assignment table; a second tap hides it and
        // shows the group fader.
        assertTrue(mca.findViewById(R.id.mcafader_ass_table_wrapper).isShown());
        ViewGroup rows = (ViewGroup) ((ViewGroup) mca.findViewById(R.id.mcafader_ass_table)).getChildAt(0);
        int channels = 0;
        // Cells are summed row by row because rows may differ in length; 21 channels can be
        // assigned in all.
        for (int row = 0; row < rows.getChildCount(); row++) {
            channels += ((ViewGroup) rows.getChildAt(row)).getChildCount();
        }
        assertEquals(21, channels);
        CompoundButton ch1 = (CompoundButton) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        CompoundButton ch2 = (CompoundButton) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
        screen.tap(ch1);
        screen.tap(ch2);
        assertTrue(ch1.isChecked() && ch2.isChecked());

        // tapped again, the MCA button shows the group fader: its bar spans the members' levels
        screen.tap(button);
        assertFalse(mca.findViewById(R.id.mcafader_ass_table_wrapper).isShown());
        View cap = mca.findViewById(R.id.mcafader_mca_fader_control_capcontrol);
        assertTrue(cap.isShown());
        assertTrue(mca.findViewById(R.id.mcafader_mca_fader_control_mcafader_strip).getHeight() > 0);
        // The log size is taken before the drag so that only messages the drag caused are
        // inspected: the last two must be channel 1's and then channel 2's level, in member order.
        int sent = screen.console.received().size();
        screen.drag(cap, 0, 30);
        List<String> moves = screen.console.received().subList(sent, screen.console.received().size());
        assertTrue(moves.toString(), moves.get(moves.size() - 2).startsWith("/ch/01/mix/01/level "));
        assertTrue(moves.toString(), moves.get(moves.size() - 1).startsWith("/ch/02/mix/01/level "));
        // a member moved at the console within a second of the group's last update still moves it
        McaMonitor groups = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
        screen.run(4000);
        float average = groups.getAverageLevel(0);
        groups.markUpdated(0, false);
        screen.console.change("/ch/01/mix/01/level", 0.0f);
        screen.run(2000);
        // The average must fall by more than 10 once channel 1 drops to 0.0 at the console.
        assertTrue(average + " " + groups.getAverageLevel(0), groups.getAverageLevel(0) < average - 10);

        // held until it shows the reset label, then tapped: the group is empty again
        screen.hold(button, 1300);
        assertEquals("Reset", button.getText().toString().trim());
        screen.tap(button);
        assertEquals("", button.getText().toString().trim());
        assertFalse(ch1.isChecked() || ch2.isChecked());

        // with one member the group shows that channel's own fader
        CompoundButton button2 = mca.findViewById(R.id.mcafader_mca2_selectbutton);
        screen.tap(button2);
        screen.tap(ch1);
        screen.tap(button2);
        // Child 1 of the fader controls is MCA 2's slot; a cap height above 0 shows that a
        // single-fader control was laid out there.
        View slot2 = ((ViewGroup) mca.findViewById(R.id.mcafader_mca_fader_controls)).getChildAt(1);
        assertTrue(slot2.findViewById(R.id.mcafader_single_fader_control_capcontrol).getHeight() > 0);
    }

    @Test
    public void theStatusBarButtonsOpenTheConnectionAndTheAppSettings() throws Exception {
        screen = MainScreen.connected();
        screen.tap(screen.view(R.id.status_bar_connection_button));
        // getNextStartedActivity removes the intent from Robolectric's queue, so each button's
        // launch is seen exactly once.
        Intent next = shadowOf(screen.activity()).getNextStartedActivity();
        assertEquals(ActivityPreferenceConnection.class.getName(), next.getComponent().getClassName());
        // The pause puts 1100 between the first tap and the second.
        screen.run(1100);
        screen.tap(screen.view(R.id.status_bar_settings_button));
        next = shadowOf(screen.activity()).getNextStartedActivity();
        assertEquals(ActivityPreferenceAppSettings.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theLostNotificationsOpenTheirSettingsAndTheDialogsRestartOrExit() throws Exception {
        screen = MainScreen.connected();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Stopping the console cuts the app's link, and up to 15000 is allowed for the first
        // notification to post.
        screen.console.stop();
        AppStart.waitFor("the console lost notification", 15000, () -> shadowOf(notifications).size() > 0);
        Notification lost = shadowOf(notifications).getAllNotifications().get(0);
        lost.contentIntent.send();
        assertEquals(ActivityPreferenceConnection.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // With Wi-Fi off, a second notification is expected; it is told apart from the first by
        // reference, not by content.
        AppStart.wifi(false);
        AppStart.waitFor("the Wi-Fi lost notification", 15000, () -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if (n != lost) return true;
            }
            return false;
        });
        // Every notification other than the console one must open the system Wi-Fi settings
        // screen.
        for (Notification wifiLost : shadowOf(notifications).getAllNotifications()) {
            if (wifiLost != lost) {
                wifiLost.contentIntent.send();
                assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
            }
        }
    }

    @Test
    public void theConnectionErrorDialogRestartsTheScreenOrExits() throws Exception {
        screen = MainScreen.connected();
        MainActivity main = screen.activity();
        // what a failed send to the console shows (SubscriptionThread, ActionController)
        DialogHelper.showConfirmDialog(main);
        screen.run(100);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.run(100);
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The old activity is taken through pause, stop and destroy, and one built from the
        // restart intent replaces it in screen.start.main, so activity() and close act on the new
        // one.
        screen.start.main.pause().stop().destroy();
        screen.start.main = org.robolectric.Robolectric.buildActivity(MainActivity.class, restart).setup();
        screen.run(300);
        DialogHelper.showConfirmDialog(screen.activity());
        screen.run(100);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        screen.run(100);
        assertTrue(screen.activity().isFinishing());
    }

    @Test
    public void theDemoOfferSwitchesDemoModeOnOrExits() throws Exception {
        screen = MainScreen.connected();
        // The connection button's current background is at level 2 while the console is connected.
        assertEquals(2, ((View) screen.view(R.id.status_bar_connection_button)).getBackground().getCurrent().getLevel());
        // what the connection settings show when no console answers the ping (CancelPingRunnable)
        DialogHelper.showDemoModeError(screen.activity());
        screen.run(100);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.run(500);
        assertTrue(NetworkStatus.getInstance().isDemoMode());
        // the connection button turns from connected (green, level 2) to demo mode (amber, level 0)
        assertEquals(0, ((View) screen.view(R.id.status_bar_connection_button)).getBackground().getCurrent().getLevel());
        DialogHelper.showDemoModeError(screen.activity());
        screen.run(100);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        screen.run(100);
        assertTrue(screen.activity().isFinishing());
    }

    @Test
    public void inDemoModeTheScreenShowsDemoValuesMovingMetersAndKeepsFaderMoves() throws Exception {
        screen = MainScreen.demo();
        screen.turn(true);
        // the demo values of the parameter specs: channel names, and levels on bus 3
        assertEquals("BD", ((TextView) screen.page(R.id.main_pager, 0).findViewById(R.id.inputfader_slot1_assbutton)).getText().toString().trim());
        View cap = strip(0, 0).findViewById(R.id.inputfader_single_fader_control_capcontrol);
        int bottom = top(cap);
        screen.tap(screen.view(R.id.status_bar_scribble_strip_container));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Child 1 of the table holds the second row, whose first button is bus 3, given two
        // buttons per row.
        screen.tap(((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.mixbus_selection_table)).getChildAt(0)).getChildAt(1)).getChildAt(0)).getChildAt(0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.run(500);
        assertEquals("3", ((TextView) screen.view(R.id.status_bar_scribble_strip_mixbus_number_left_or_mono)).getText().toString());
        // On bus 3 the cap sits higher than it did before the switch, so its top margin is
        // smaller.
        assertTrue(top(cap) < bottom);

        View meter = strip(0, 0).findViewById(R.id.inputfader_single_fader_control_singlefader_meter);
        int level = meterLevel(meter);
        AppStart.waitFor("the demo meter moving", 5000, () -> meterLevel(meter) != level);

        // a fader move changes the app's own state
        int before = (Integer) ControlHub.getInstance().getSharedState().get("/ch/01/mix/03/level");
        int at = top(cap);
        screen.drag(cap, 0, -20);
        screen.run(1500);
        assertTrue(top(cap) < at);
        assertTrue((Integer) ControlHub.getInstance().getSharedState().get("/ch/01/mix/03/level") > before);
    }

    @Test
    public void aScreenshotShowsNamesLevelsMetersAndMutes() throws Exception {
        screen = MainScreen.connected();
        screen.console.change("/ch/01/config/name", "Kick");
        screen.console.change("/ch/02/config/name", "Snare");
        screen.console.change("/ch/05/config/name", "Vocals");
        screen.console.change("/ch/03/mix/01/level", 0.5f);
        screen.console.change("/ch/04/mix/on", 0);
        screen.turn(true);
        screen.run(500);
        // This test has no asserts and fails only if a step throws; each call captures the screen
        // as it stands under the given name.
        screen.screenshot("main-screen-landscape");
        screen.turn(false);
        // Back upright, a swipe brings the master strip into view for the second capture.
        screen.swipeLeft(R.id.mixer_pager);
        screen.screenshot("main-screen-portrait-master");
    }
}
