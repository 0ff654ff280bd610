package com.velrario.android.control.app.monitor.assignments;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.events.EventDispatcher;
import com.velrario.android.control.network.state.NetworkStatus;

import java.util.Map;
import java.util.TreeSet;

/**
 *
 * Persist the MCA assignments and nickname information using shared preferences.
 *
 *
 * Please note: this class depends on the {@link com.velrario.android.control.app.monitor.assignments.McaMonitor}
 * global data.
 */
public class AssignmentStore {

  /**
   * The current (implicit) context to access preferences.
   */
  private ContextWrapper context;
  /**
   * Looked up in getInstance, the only way to obtain an instance. The lookup is retried on each
   * call while it stays null.
   */
  private static McaMonitor state;

  /**
   * Maximum number of MCA slave assignments saved in properties file
   */
  private static final int maxAssignments = ControlHub.getInstance().getSettings().idOf( "ALL_INPUTS" ) + 1 - ControlHub.getInstance().getSettings().indexOf( "ALL_INPUTS" );

  /**
   * Created during class initialisation together with maxAssignments and the fields below, so
   * ControlHub must be ready when this class is first used.
   */
  private static AssignmentStore instance = new AssignmentStore();

  private final EventDispatcher dispatcher = ControlHub.getInstance().getEventDispatcher();
  private final NetworkStatus deviceStatus = NetworkStatus.getInstance();
  private final PresetList presets = PresetList.getInstance();

  private AssignmentStore() {}

  /**
   * Standard accessor to get the instance of a global persistence object.
   *
   * @return global single instance of the Store
   */
  public static AssignmentStore getInstance() {
    // Only the McaMonitor lookup is guarded. The instance itself already exists from class
    // initialisation.
    synchronized ( AssignmentStore.class ) {
      if ( state == null ) {
        state = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider( McaMonitor.class );
      }
    }
    return instance;
  }

  public void setContext( ContextWrapper context ) {
    this.context = context;
  }

  /**
   * Loads assignment data from the shared preferences and updates the current state.
   * <p/>
   * The type of properties to load depends on the active mode.
   *
   * @param custom if true, this call will use the key of the preset selected in the UI
   *               (unless in demo mode), otherwise the selected preset is only used
   *               while presets are active.
   * @return true if any entries were found in the preferences
   */
  public boolean load( boolean custom ) {
    return load( null, custom );
  }

  /**
   * Loads assignment data from the shared preferences and updates the current state.
   * <p/>
   * The type of properties to load depends on the parameter unless it is <code>null</code>.
   * In this case, the current state of device/demo is used instead.
   *
   * @param demoMode <code>true</code> specifying that demo mode data shall be used.
   * @param custom   if true, this call will use the key of the preset selected in the UI.
   *                 Otherwise the selected preset is only used while presets are active.
   * @return true if any entries were found in the preferences
   */
  public boolean load( Boolean demoMode, boolean custom ) {
    if ( context == null ) {
      throw new IllegalStateException( "Context must be set before methods of this class can be used" );
    }
    // Missing nicknames become empty strings and every group is cleared before filling, so a load
    // replaces the state rather than merging into it.
    return readAll( selectPreferences( demoMode, custom ) );
  }

  /**
   * Save all active assignments and current bulk nicknames to preferences.
   * <p/>
   * Does nothing if no assignment has been changed since last save, unless forced.
   *
   * @param force    If <code>true</code>, saving is done, even if no modification happened.
   * @param demoMode <code>true</code> if a demo mode property file shall be used. Current mode if null.
   * @param custom   if true, this call will use the key of the preset selected in the UI.
   *                 Otherwise the selected preset is only used while presets are active.
   */
  public void save( boolean force, Boolean demoMode, boolean custom ) {
    if ( state.hasPendingChanges() || force ) {
      final SharedPreferences.Editor editor = selectPreferences( demoMode, custom ).edit();
      // Clearing first keeps groups and nicknames removed since the last save from lingering in
      // the file.
      editor.clear();
      /* write groups and nicknames */
      writeEntries( editor );
      /* get file persistent */
      boolean success = editor.commit();
      // The state is committed only after the write succeeded. On failure it is left as it is.
      if ( success ) {
        state.commitState();
      }
      else {
        onCommitFailed();
      }
    }
  }

  /**
   * Writes the assignment data to the preferences object in the editor.
   *
   * @param editor target
   */
  private void writeEntries( SharedPreferences.Editor editor ) {
    // The preset list reads the display name of a preset file from here.
    editor.putString( "preset_name", presets.getSelectedName() );
    // Four groups, 0 to 3. applyNicknames and applyAssignments read the same range.
    for ( int group = 0; group < 4; group++ ) {
      editor.putString( "mca_nickname_" + group, state.getCurrentName( group ) );
      TreeSet<String> assignments = state.getGroupAddresses( group );
      if ( assignments != null ) {
        int i = 0;
        for ( String address : assignments ) {
          // Keys are numbered from 0 without gaps in TreeSet order, e.g. group 1 gives
          // mca_assignment_1_0, mca_assignment_1_1. The reader stops at the first missing key.
          editor.putString( "mca_assignment_" + group + '_' + i++, address );
        }
      }
    }
  }

  /**
   * Applies all relevant values from given preferences in one step.
   *
   * @param preferences to pick the properties from
   * @return true if the preferences contained any entries
   */
  private boolean readAll( SharedPreferences preferences ) {
    final Map map = preferences.getAll();
    /* read and apply nicknames */
    applyNicknames( map );
    /* read and apply assignments */
    applyAssignments( map );
    /* initialized */
    state.commitState();
    // Event 2 is dispatched after every load, even when the file was empty.
    dispatcher.dispatch( 2, new Object[0] );
    // True if the file held any key at all, including nicknames only.
    return map.size() > 0;
  }

  private void applyNicknames( Map map ) {

    for ( int group = 0; group < 4; group++ ) {
      String name = null;
      if ( map != null ) {
        // A stored value that is not a String throws ClassCastException.
        name = (String) map.get( "mca_nickname_" + group );
      }
      if ( map == null || name == null ) {
        name = "";
      }
      state.setCurrentName( group, name, true );
    }
  }

  private void applyAssignments( Map map ) {

    for ( int group = 0; group < 4; group++ ) {
      state.clearGroup( group );
      if ( map != null ) {
        // At most maxAssignments entries per group, the size of the ALL_INPUTS index span. E.g.
        // first 1 and last 32 gives 32. An absent or empty entry ends the group.
        for ( int i = 0; i < maxAssignments; i++ ) {
          String address = (String) map.get( "mca_assignment_" + group + '_' + i );
          if ( address == null || address.length() == 0 ) {
            break;
          }
          state.addToGroup( group, address );
        }
      }
    }
  }

  private void onCommitFailed() {
  }

  /**
   * Returns the preferences to use for the current demo mode state or the given preference.
   *
   * @param demoMode preference decision - has priority (if explicitly set) over
   *                 any dynamic change between demo mode state and online state.
   * @param custom   if true, this call will prefer the key fetched from
   *                 a selected preset.
   * @return the preferences to read or write to/from.
   */
  private SharedPreferences selectPreferences( Boolean demoMode, boolean custom ) {
    String prefs;
    // && binds tighter than ||. An explicit demoMode always wins, and the live demo status decides
    // only when it is null.
    if ( demoMode != null && demoMode || deviceStatus.isDemoMode() && demoMode == null ) {
      prefs = "mgeu_android_control_app_phone_assignments_demo_mode"; // demo mode has priority over saved presets
    }
    else if ( custom || presets.isActive() ) {
      prefs = presets.getSelectedKey();
    }
    else {
      prefs = "mgeu_android_control_app_phone_assignments";
    }
    // Only the selected preset key can be null here.
    if ( prefs == null ) {
      throw new IllegalStateException( "Properties file where to persist to is not known" );
    }
    if ( context == null ) {
      throw new IllegalStateException( "Context must be set before methods of this class can be used" );
    }
    return context.getSharedPreferences( prefs, Context.MODE_PRIVATE );
  }
}
