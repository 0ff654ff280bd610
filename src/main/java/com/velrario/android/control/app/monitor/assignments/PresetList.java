package com.velrario.android.control.app.monitor.assignments;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.events.EventDispatcher;
import com.velrario.android.control.network.state.NetworkStatus;

import java.util.Map;
import java.util.Set;

/**
 * Global sorted map of preferences keys to display names. Index 0 is the built-in entry with no
 * preset.
 */
public class PresetList {

    private static PresetList instance = new PresetList();

    private int revision = 0;
    /**
     * Selection fields are volatile so reads from other threads see the latest select call.
     */
    private volatile String selectedKey = "mgeu_android_control_app_phone_assignments";
    private volatile int selectedIndex = 0;
    private boolean active = true;

    /**
     * Null until setPresets runs, and size, keyAt and getSelectedName throw before then.
     */
    private Map presets;

    EventDispatcher dispatcher = ControlHub.getInstance().getEventDispatcher();

    private PresetList() {}

    /**
     * Standard accessor to handle instances of this class as global instance.
     *
     * @return global single instance of the preset list
     */
    public static PresetList getInstance() {
        synchronized ( PresetList.class ) {
            if ( instance == null ) {
                instance = new PresetList();
            }
        }
        return instance;
    }
    
    /**
     * @return the number of entries in the list.
     *         Used by the implementing view.
     */
    public int size() {
        return presets.size();
    }

    /**
     * @return the revision counter, increased on every change of the list.
     */
    public int getRevision() {
        return revision;
    }

    /**
     * @return the shared preferences key of the selected preset.
     */
    public String getSelectedKey() {
        return selectedKey;
    }

    public boolean hasCustomSelection() {
        return !"mgeu_android_control_app_phone_assignments".equals( selectedKey );
    }

    /**
     * @return the index position of the selected preset.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     *
     * @return a name (description text) to display for the selected preset
     */
    public String getSelectedName() {
        return (String)presets.get( selectedKey );
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEditable() {
        return hasCustomSelection() && !NetworkStatus.getInstance().isDemoMode();
    }

    public Map<String, String> getPresets() {
        return presets;
    }

    public void setActive( boolean active ) {
        this.active = active;
        dispatcher.dispatch( 4, new Object[0] );
    }

    public void setPresets( Map presets ) {
        this.presets = presets;
        revision++;
        // Event 5 carries the new revision. Event 4 signals a changed selection or active flag.
        dispatcher.dispatch( 5, new Object[] { revision } );
    }

    public String addPreset( String name ) {
        final String key = PresetPersistence.nextPresetKey();
        presets.put( key, name );
        revision++;
        PresetPersistence.getInstance().dirty = true;
        return key; // no dispatch() - user continues on empty preset
    }

    public boolean removePreset( int index ) {
        boolean hasChanged = false;
        if ( index > 0 ) { // never delete builtin entry
            // keyAt throws for an index past the end. The current selection is not adjusted after
            // a removal.
            Object previous = presets.remove( keyAt( index ) );
            if ( previous != null ) {
                hasChanged = true;
                revision++;
                PresetPersistence.getInstance().dirty = true;
            }
        }
        return hasChanged;
    }

    /**
     * Walks the keys in map order, linear in index. A negative index returns the first key.
     */
    public String keyAt( final int index ) {
        int count = 0;
        for ( Object key : presets.keySet() ) {
            if ( count >= index ) {
                return (String)key;
            }
            count++;
        }
        throw new IllegalStateException( "selected list entry does not exist in backing data" );
    }

    private int indexOf( String key ) {
        int index = 0;
        for ( String k : (Set<String>)presets.keySet() ) {
            if ( k.equals( key ) ) {
                return index;
            }
            index++;
        }
        // The key is not in the list.
        return -1;
    }

    /**
     * Select a stored preset identified by its shared preferences key.
     *
     *
     * @param key the shared preferences key of the preset.
     * @param index a known index for the entry (-1 for force lookup)
     */
    public void select( String key, int index ) {
        if ( index == -1 ) { // if the index is known already, skip search
            selectedIndex = indexOf( key );
        }
        else {
            // A given index is not checked against key.
            selectedIndex = index;
        }
        selectedKey = key;
        dispatcher.dispatch( 4, new Object[0] );
    }
}
