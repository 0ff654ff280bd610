/*
 * Builds the app settings screen from preferences_app_settings. It gives each of the four MCA name
 * fields a change listener, a focus listener that knows its index, and a name character filter,
 * and it hands this activity to the preset preference. Between onResume and onPause it is
 * subscribed to events 2 to 5 and registers the preset preference for Wi-Fi changes. Every event
 * it receives goes on to the preset preference, and event 2 also refreshes the names on the UI
 * thread. Context menu items carry PresetAction ordinals as ids, which onMenuItemClick maps back
 * to actions.
 */
package com.velrario.android.control.preferences.ui.appsettings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.events.EventSink;
import com.velrario.android.control.events.SimpleEventDispatcher;
import com.velrario.android.control.preferences.ui.appsettings.presets.PresetAction;
import com.velrario.android.control.wifi.WifiStateManager;

/**
 * The app settings screen: the four MCA names, the MCA presets, orientation and screen lock and
 * the about dialog. Preset list events 3, 4 and 5 are passed on to the preset preference while the
 * screen is shown; after event 2 (the MCA groups changed) the name fields show the current names.
 */
public class ActivityPreferenceAppSettings extends PreferenceActivity
        implements EventSink, MenuItem.OnMenuItemClickListener {

    /**
     * The name preferences of MCA 1 to 4; the position is the MCA index.
     */
    EditTextPreference[] editPreferences = new EditTextPreference[4];

    /**
     * Found in onCreate and used by onResume, onPause, onEvent and the context menu, so all of
     * them rely on onCreate having run first.
     */
    private McaPresetsListPreference presets;

    /**
     * The shared dispatcher from ControlHub: it carries the subscription and is also used to find
     * the McaMonitor in showNames.
     */
    private final SimpleEventDispatcher events = ControlHub.getInstance().getEventDispatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same preferences file name as the connection settings screen, so both screens read and
        // write one store.
        getPreferenceManager().setSharedPreferencesName("mgeu_android_control_app_phone_xair_global_preferences");
        addPreferencesFromResource(R.xml.preferences_app_settings);
        for (int i = 0; i < editPreferences.length; i++) {
            // The keys run from mca_nickname_0 to mca_nickname_3. Each must be defined in the XML
            // as an EditTextPreference, since the result is cast and used at once.
            editPreferences[i] = (EditTextPreference) findPreference("mca_nickname_" + i);
            editPreferences[i].setOnPreferenceChangeListener(new AssignmentChangeListener(this));
            // The focus listener is given index i, the position of this field in editPreferences.
            editPreferences[i].getEditText().setOnFocusChangeListener(new EditTextFocusListener(this, i));
            // setFilters replaces any filters the edit text already had with the name filter
            // alone.
            editPreferences[i].getEditText().setFilters(new InputFilter[]{new NameCharacterFilter(this, true)});
        }
        // Fills the fields from the MCA monitor before the screen is first shown.
        showNames();
        presets = (McaPresetsListPreference) findPreference("mca_preset_selection");
        presets.attachActivity(this);
        ((AboutDialogPreference) findPreference("about")).activity = this;
        // Long clicks on rows of the preference list go to PresetItemLongClickListener, which is
        // given this activity.
        getListView().setOnItemLongClickListener(new PresetItemLongClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed only while in the foreground; onPause unsubscribes, so events never reach a
        // paused screen.
        events.subscribe(this, 2, 3, 4, 5);
        // Registered here and removed in onPause, matching the event subscription.
        WifiStateManager.addListener(presets);
        // Loads the preset list into the preference.
        onEvent(3);
    }

    @Override
    protected void onPause() {
        // Unsubscribes before super.onPause, so no event reaches the preset preference once
        // pausing has begun.
        events.unsubscribe(this);
        WifiStateManager.removeListener(presets);
        super.onPause();
    }

    @Override
    public void onEvent(int eventID, Object... data) {
        // runOnUiThread runs showNames at once on the UI thread and posts it from any other
        // thread, because setText and setSummary touch views.
        if (eventID == 2) {
            // the MCA groups changed, e.g. a preset was loaded
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNames();
                }
            });
        }
        // Every event, including 2, is passed on with its data; the preset preference handles each
        // id itself.
        presets.dispatchEvent(eventID, data);
    }

    /**
     * The names live in the MCA monitor, so each preference shows its current name.
     */
    private void showNames() {
        // Looked up on each call rather than kept in a field.
        McaMonitor monitor = (McaMonitor) events.findProvider(McaMonitor.class);
        for (int i = 0; i < editPreferences.length; i++) {
            // The same current name sets both the edit text and the summary. For example, index 0
            // shows the monitor's name for MCA 1.
            editPreferences[i].setText(monitor.getCurrentName(i));
            editPreferences[i].setSummary(monitor.getCurrentName(i));
        }
    }

    /**
     * The context menu of the preset list in the preset selection dialog.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The item id is the enum ordinal; onMenuItemClick turns it back with
        // PresetAction.values(), so ids and actions stay in step only while the enum order is
        // unchanged.
        menu.add(Menu.NONE, PresetAction.NEW.ordinal(), 0, R.string.preference_mca_preset_context_menu_new)
                .setOnMenuItemClickListener(this);
        // Row 0 is the built-in entry, which cannot be deleted.
        menu.add(Menu.NONE, PresetAction.DELETE.ordinal(), 1, R.string.preference_mca_preset_context_menu_delete)
                .setOnMenuItemClickListener(this).setEnabled(presets.getSelectedIndex() > 0);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Runs the chosen action on the selected row with confirm true and setActive false. For
        // example, DELETE with row 2 selected calls onPresetAction(DELETE, true, 2, false).
        return presets.onPresetAction(PresetAction.values()[item.getItemId()], true, presets.getSelectedIndex(), false);
    }

    /**
     * Tells the user that a character typed into an MCA name is not allowed.
     */
    static void rejectCharacter(ActivityPreferenceAppSettings settings, char c) {
        String message;
        // Whitespace has its own message, because a blank character could not be seen inside the
        // symbol message.
        if (Character.isWhitespace(c)) {
            message = settings.getResources().getString(R.string.preference_mca_settings_preset_name_filter_toast_unallowed_whitespace);
        } else {
            // The symbol message is a format string with the rejected character as its only
            // argument.
            message = String.format(
                    settings.getResources().getString(R.string.preference_mca_settings_preset_name_filter_toast_unallowed_symbol), c);
        }
        Toast toast = Toast.makeText(settings, message, Toast.LENGTH_SHORT);
        // Centred on screen rather than at the default toast position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
