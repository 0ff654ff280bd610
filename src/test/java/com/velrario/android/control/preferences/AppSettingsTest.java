/*
 * Exercises the app settings screen opened over the main screen: MCA presets and their selection
 * dialog, MCA names and their input filter, auto-save, orientation lock, keep-screen-on and the
 * about dialog. Every test starts from Screens.freshStart() and resets again afterwards, so
 * presets and settings written in one test do not reach the next. Dialogs are fetched as
 * Robolectric's latest alert dialog, and buttons are clicked directly, with idle() after them.
 * Results are read from dialog rows and summaries, and also from PresetList, McaMonitor and the
 * stored preferences.
 */
package com.velrario.android.control.preferences;

import static com.velrario.android.control.testutil.Screens.back;
import static com.velrario.android.control.testutil.Screens.chooseFromMenu;
import static com.velrario.android.control.testutil.Screens.idle;
import static com.velrario.android.control.testutil.Screens.open;
import static com.velrario.android.control.testutil.Screens.settings;
import static com.velrario.android.control.testutil.Screens.tap;
import static com.velrario.android.control.testutil.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.EditTextPreference;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.assignments.PresetList;
import com.velrario.android.control.app.monitor.orientation.OrientationLockProvider;
import com.velrario.android.control.app.monitor.ui.screenbuildup.MainActivity;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.preferences.ui.appsettings.ActivityPreferenceAppSettings;
import com.velrario.android.control.testutil.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app settings screen, opened over the main screen (in demo mode, as after a fresh start). */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * Fetched when the test instance is built and kept through the restart in the restart test,
     * which reads names from it afterwards.
     */
    private final McaMonitor mca = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);
    private MainActivity main;
    private ActivityPreferenceAppSettings screen;

    @Before
    public void openScreen() {
        Screens.freshStart();
        main = Screens.startMain();
        screen = open(ActivityPreferenceAppSettings.class);
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
        Screens.freshStart();
    }

    private String summary(String key) {
        // String.valueOf turns a null summary into "null" instead of throwing, so a missing
        // summary shows up in the failed assertion.
        return String.valueOf(screen.findPreference(key).getSummary());
    }

    /** Opens the preset selection dialog. */
    private AlertDialog presets() {
        tap(screen, "mca_preset_selection");
        // The latest alert dialog is the one the tap opened, so this must run right after the tap.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> rows(AlertDialog presets) {
        List<String> rows = new ArrayList<String>();
        // The rows are read through the list's adapter as labels in order; the first is always
        // "Current assignments".
        for (int i = 0; i < presets.getListView().getAdapter().getCount(); i++) {
            rows.add(String.valueOf(presets.getListView().getAdapter().getItem(i)));
        }
        return rows;
    }

    /** In the open preset dialog: the neutral button's menu, "New preset", the name typed, OK. */
    private void newPreset(AlertDialog presets, String name) {
        // The neutral button opens a menu, not a dialog. The entry is picked by its string, and
        // the newest dialog after that is the naming one.
        presets.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        chooseFromMenu(screen.getString(R.string.preference_mca_preset_context_menu_new));
        AlertDialog naming = ShadowAlertDialog.getLatestAlertDialog();
        type((EditText) shadowOf(naming).getView(), name);
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** In the open preset dialog: a long press on the row, then "Delete preset". */
    private void deletePreset(AlertDialog presets, int row) {
        ListView list = presets.getListView();
        // The long-click listener is called directly with the row's view, and row is passed as
        // both the position and the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        idle();
        chooseFromMenu(screen.getString(R.string.preference_mca_preset_context_menu_delete));
    }

    /** In the open preset dialog: taps the row and confirms. */
    private void choosePreset(AlertDialog presets, int row) {
        // clickOnItem only marks the row, and the positive button then applies it, so both steps
        // are needed.
        shadowOf(presets).clickOnItem(row);
        presets.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types a name into the name field of an MCA and confirms it. */
    private void nameMca(int mca, String name) {
        tap(screen, "mca_nickname_" + mca);
        // The tap opens the field's dialog first, so getEditText and getDialog refer to the ones
        // now shown.
        EditTextPreference field = (EditTextPreference) screen.findPreference("mca_nickname_" + mca);
        type(field.getEditText(), name);
        ((AlertDialog) field.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aNewPresetIsAddedSelectedAndHoldsTheCurrentAssignments() {
        AlertDialog presets = presets();
        // A fresh start offers only the first row. "Band" becomes row 1, checked and selected, and
        // its own preferences file, named by the selected key, holds its name, the MCA 0 name "ME"
        // and the first assignment "/ch/13".
        assertEquals(Arrays.asList("Current assignments"), rows(presets));
        newPreset(presets, "Band");

        assertEquals(Arrays.asList("Current assignments", "Band"), rows(presets));
        assertEquals(1, presets.getListView().getCheckedItemPosition());
        assertEquals("Band", summary("mca_preset_selection"));
        SharedPreferences band = screen.getSharedPreferences(PresetList.getInstance().getSelectedKey(), Context.MODE_PRIVATE);
        assertEquals("Band", band.getString("preset_name", null));
        assertEquals("ME", band.getString("mca_nickname_0", null));
        assertEquals("/ch/13", band.getString("mca_assignment_0_0", null));
    }

    @Test
    public void storedPresetsAreListedAfterARestartAndConfirmingOneLoadsItsNamesAndAssignments() {
        newPreset(presets(), "Band");
        // The rename to "Lead" survives the restart as the current name, but confirming "Band"
        // afterwards brings back the "ME" and "/ch/13" that the preset stored.
        nameMca(0, "Lead");
        // Leaving the app stops the main screen, which stores the preset ids; the next start loads them.
        closeScreens();
        Screens.startMain();
        screen = open(ActivityPreferenceAppSettings.class);

        AlertDialog presets = presets();
        assertEquals(Arrays.asList("Current assignments", "Band"), rows(presets));
        assertEquals("Lead", mca.getCurrentName(0));
        choosePreset(presets, 1);
        assertEquals("ME", mca.getCurrentName(0));
        assertEquals("ME", ((EditTextPreference) screen.findPreference("mca_nickname_0")).getText());
        assertEquals("ME", summary("mca_nickname_0"));
        assertTrue(mca.getGroupAddresses(0).contains("/ch/13"));
        assertEquals("Band", summary("mca_preset_selection"));
    }

    @Test
    public void withAutoSaveOffTheSummaryMarksUnsavedChanges() {
        newPreset(presets(), "Band");
        // The preset dialog is dismissed before the screen's own preferences are tapped.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        nameMca(1, "Keys");
        // With auto-save off, PresetList is inactive, false is stored, and the summary shows
        // "Band*". Switching auto-save on again stores true, reactivates PresetList and drops the
        // "*".
        tap(screen, "mca_preset_auto_save");
        assertFalse(PresetList.getInstance().isActive());
        assertFalse(settings().getBoolean("mca_preset_auto_save", true));
        assertEquals("Band*", summary("mca_preset_selection"));

        tap(screen, "mca_preset_auto_save");
        assertTrue(PresetList.getInstance().isActive());
        assertTrue(settings().getBoolean("mca_preset_auto_save", false));
        assertEquals("Band", summary("mca_preset_selection"));
    }

    @Test
    public void anMcaNameIsTakenWithoutTheCharactersTheFilterRefuses() {
        // The filter drops "=" and reports it in a toast formatted with the refused character, so
        // "Drums=" is taken as "Drums".
        nameMca(2, "Drums=");
        assertEquals("Drums", mca.getCurrentName(2));
        assertEquals("Drums", summary("mca_nickname_2"));
        assertEquals(String.format(screen.getString(R.string.preference_mca_settings_preset_name_filter_toast_unallowed_symbol), '='),
                ShadowToast.getTextOfLatestToast());
        // opened again and shortened: focused, the cursor goes to the end of what the field holds
        tap(screen, "mca_nickname_2");
        EditText field = ((EditTextPreference) screen.findPreference("mca_nickname_2")).getEditText();
        type(field, "Dr");
        // The focus listener is called by hand because no real focus change happens; after "Dr" is
        // typed, the cursor must sit at 2, the end of the text.
        field.getOnFocusChangeListener().onFocusChange(field, true);
        assertEquals(2, field.getSelectionStart());
    }

    @Test
    public void theOrientationLockHoldsTheCurrentOrientationOnTheMainScreenUntilUnlocked() {
        OrientationLockProvider lock = (OrientationLockProvider) ControlHub.getInstance().getEventDispatcher()
                .findProvider(OrientationLockProvider.class);
        // Locking stores the current orientation, portrait here, and the main screen requests it
        // once the settings screen is left. Unlocking stores false, and the main screen goes back
        // to unspecified.
        tap(screen, "orientation_lock");
        assertTrue(lock.isLocked());
        assertTrue(settings().getBoolean("orientation_lock", false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, settings().getInt("orientation_value", -1));
        back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        tap(open(ActivityPreferenceAppSettings.class), "orientation_lock");
        assertFalse(lock.isLocked());
        assertFalse(settings().getBoolean("orientation_lock", true));
        back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
    }

    /**
     * FLAG_KEEP_SCREEN_ON is one bit of the window's flags, so it is tested with a mask rather
     * than by equality.
     */
    private static boolean keepsScreenOn(Activity screen) {
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void keepScreenOnIsStoredAndKeepsTheWindowsOnWhileSet() {
        // The flag is set on the settings window at once and on the main window after going back;
        // switching it off clears both.
        tap(screen, "screen_lock");
        assertTrue(keepsScreenOn(screen));
        assertTrue(settings().getBoolean("screen_lock", false));
        back();
        assertTrue(keepsScreenOn(main));

        screen = open(ActivityPreferenceAppSettings.class);
        tap(screen, "screen_lock");
        assertFalse(keepsScreenOn(screen));
        assertFalse(settings().getBoolean("screen_lock", true));
        back();
        assertFalse(keepsScreenOn(main));
    }

    @Test
    public void aboutShowsTheVersionTheConsolesTheFirmwareAndThisDevice() {
        tap(screen, "about");
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // Each text comes from a view of the about dialog. The device lines are checked only for
        // the parts that do not vary with the device: the prefix of the build model plus " - A",
        // and " - I1 - ".
        assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        assertEquals("MR18, MR12, X18, XR18, XR16, XR12", ((TextView) about.findViewById(R.id.supported_console_models)).getText().toString());
        assertEquals("1.09", ((TextView) about.findViewById(R.id.required_console_version)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.mydevice_info)).getText().toString().startsWith(android.os.Build.MODEL + " - A"));
        assertTrue(((TextView) about.findViewById(R.id.mydevice_settings)).getText().toString().contains(" - I1 - "));
    }

    @Test
    public void thePresetNameTakesTwentyAllowedCharactersAndOkNeedsOneThatIsNotBlank() {
        presets().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        chooseFromMenu(screen.getString(R.string.preference_mca_preset_context_menu_new));
        AlertDialog naming = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(naming).getView();
        // OK starts disabled, and blank input keeps it disabled.
        assertFalse(naming.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        type(name, "   ");
        assertFalse(naming.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        // A refused character is left out and reported, the same one again in a row only once.
        type(name, "Ba=n=d\u2003");
        // From "Ba=n=d" plus an em space, both "=" and the space are dropped, giving "Band". The
        // two "=" give one toast and the space gives another, 2 in all.
        assertEquals("Band", name.getText().toString());
        assertTrue(naming.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(String.format(
                screen.getString(R.string.preference_mca_settings_preset_name_filter_toast_unallowed_symbol), '=')));
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.preference_mca_settings_preset_name_filter_toast_unallowed_whitespace)));

        // Input is cut at 20 characters: "Monday night session 2" has 22, so " 2" is lost.
        type(name, "Monday night session 2");
        assertEquals("Monday night session", name.getText().toString());
    }

    @Test
    public void newAppendsAndSelectsItsRowAndDeleteRemovesTheRowPressedAndSelectsNoPreset() {
        AlertDialog presets = presets();
        newPreset(presets, "Band");
        newPreset(presets, "Choir");
        // New presets are appended in the order they are created, so "Choir" is row 2 and checked.
        assertEquals(2, presets.getListView().getCheckedItemPosition());

        // Deleting row 1 ("Band") removes it from both the list and PresetList and leaves no
        // custom selection. Row 0 is then checked, and the summary shows the no-preset label.
        deletePreset(presets, 1);
        assertEquals(Arrays.asList("Current assignments", "Choir"), rows(presets));
        assertEquals(new ArrayList<String>(PresetList.getInstance().getPresets().values()), rows(presets));
        assertEquals(0, presets.getListView().getCheckedItemPosition());
        assertFalse(PresetList.getInstance().hasCustomSelection());
        assertEquals(screen.getString(R.string.preference_mca_preset_selection_first_list_entry_no_preset_summary_label),
                summary("mca_preset_selection"));

        // A preset added after a delete is appended at the end, as row 2, and becomes the selected
        // name.
        newPreset(presets, "Drums");
        assertEquals(Arrays.asList("Current assignments", "Choir", "Drums"), rows(presets));
        assertEquals(new ArrayList<String>(PresetList.getInstance().getPresets().values()), rows(presets));
        assertEquals(2, presets.getListView().getCheckedItemPosition());
        assertEquals("Drums", PresetList.getInstance().getSelectedName());
    }
}
