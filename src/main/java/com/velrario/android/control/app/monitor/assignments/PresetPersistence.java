package com.velrario.android.control.app.monitor.assignments;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.util.TextUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Manages persistence and enumeration of the preset list.
 */
public class PresetPersistence {

    private final PresetList presets = PresetList.getInstance();
    private ContextWrapper context;
    /**
     * lastFileId is static so nextPresetKey works without an instance. Each construction resets
     * it to -1.
     */
    private static PresetPersistence instance = new PresetPersistence();
    boolean dirty = false;
    private static int lastFileId = -1;

    private PresetPersistence() {
        lastFileId = -1;
    }

    public static PresetPersistence getInstance() {
        synchronized ( PresetPersistence.class ) {
            if ( instance == null ) {
                instance = new PresetPersistence();
            }
        }
        return instance;
    }

    public void setContext( ContextWrapper context ) {
        this.context = context;
    }

    public void loadPresets() {

        if ( context == null ) {
            throw new IllegalStateException( "Context must be set before methods of this class can be used" );
        }
        // use an additional set of non-prefixed preferences to store global data
        final SharedPreferences prefs = context.getSharedPreferences( "mgeu_android_control_app_phone_xair_global_preferences", Context.MODE_PRIVATE );
        // add built-in entries
        final Map presets = new TreeMap();
        presets.put( "mgeu_android_control_app_phone_assignments", context.getResources().getString( R.string.preference_mca_preset_selection_dialog_first_list_entry_no_preset_label ) );
        // load user-defined entries
        String lastId = "";
        if ( prefs.contains( "assignment_file_ids" ) ) {
            // The ids are the key suffixes written by saveFileIds.
            List<String> names = (List<String>) TextUtil.parseList( prefs.getString( "assignment_file_ids", "[]" ), 8 );
            for ( String name : names ) {
                String presetId = "mgeu_android_control_app_phone_assignments_" + name;
                SharedPreferences data = context.getSharedPreferences( presetId, Context.MODE_PRIVATE );
                String displayName = data.getString( "preset_name", "" );
                if ( displayName.length() > 0 ) { // skip empty preset names
                    presets.put( presetId, displayName );
                    // Ends as the id of the last non-empty preset in list order. That id seeds
                    // nextPresetKey.
                    lastId = name;
                }
            }
        } else {
            // first usage of the preset feature: start the file id counter
            lastId = "0"; // there is currently nothing assigned
        }
        try {
            // E.g. a last id of 7 makes the next key use index 8. A non-numeric id falls back to
            // 0.
            lastFileId = Integer.parseInt( lastId );
        } catch ( NumberFormatException e ) {
            lastFileId = 0; // there is currently nothing assigned
        }

        this.presets.setPresets( presets );
    }

    public void saveFileIds() {
        if ( context == null ) {
            throw new IllegalStateException( "Context must be set before methods of this class can be used" );
        }
        final SharedPreferences prefs = context.getSharedPreferences( "mgeu_android_control_app_phone_xair_global_preferences", Context.MODE_PRIVATE );
        // Writes only when dirty. The flag is cleared whatever commit returns.
        if ( dirty ) {
            // Stores only the suffixes of the current keys, the form loadPresets turns back into
            // keys.
            final String presetIds = TextUtil.keySuffixes( presets.getPresets(), 8 );
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString( "assignment_file_ids", presetIds );
            editor.commit();
            dirty = false;
        }
    }

    /**
     * @return the next unused key for persisting a new preset.
     */
    public static String nextPresetKey() {
        // Pre-increments, so every call yields a fresh index. Before loadPresets has run, the
        // first call yields 0.
        return "mgeu_android_control_app_phone_assignments_" + TextUtil.padLeft( ++lastFileId, 8 );
    }
}
