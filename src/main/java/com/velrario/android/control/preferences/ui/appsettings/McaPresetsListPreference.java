package com.velrario.android.control.preferences.ui.appsettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.assignments.AssignmentStore;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.assignments.PresetList;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.dialog.DialogAction;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.events.EventDispatcher;
import com.velrario.android.control.connection.ConnectionEvent;
import com.velrario.android.control.network.state.NetworkStatus;
import com.velrario.android.control.wifi.NetworkStatusListener;
import com.velrario.android.control.preferences.ui.appsettings.presetname.ActionCallback;
import com.velrario.android.control.preferences.ui.appsettings.presetname.NamePresetDialog;
import com.velrario.android.control.preferences.ui.appsettings.presets.PresetAction;
import com.velrario.android.control.preferences.ui.appsettings.presets.PresetActionListener;

/**
 * A preference to allow selection between the various avaliable MCA presets.
 */
public final class McaPresetsListPreference extends ListPreference
        implements DialogAction, NetworkStatusListener, ActionCallback, PresetActionListener {

    /**
     * The handler to be used for UI thread execution of dialog tasks.
     */
    private final UiThreadExecutor dispatcher = new UiThreadExecutor();

    /**
     * A reference to the preset manager object, simplifying access to the
     * locally stored presets.
     */
    final PresetList presetManager = PresetList.getInstance();

    /**
     * A reference to the consoles device synchronization logic, used to save
     * and load changes to the mca assignments.
     */
    final AssignmentStore deviceSync = AssignmentStore.getInstance();

    /**
     * The event dispatcher of the control hub.
     */
    EventDispatcher events = ControlHub.getInstance().getEventDispatcher();

    /**
     * The MCA monitor service, queried for pending changes.
     */
    McaMonitor monitor = (McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class);

    /**
     * A local identifier for the current offline assignement structure.
     */
    private final String assignmentsKey = "mgeu_android_control_app_phone_assignments";

    /**
     * An adapter, providing the actual list entries of all local presets.
     */
    private final ArrayAdapter presetAdapter = new PresetListAdapter(this, getContext(), R.layout.mca_preset_list_item);

    /**
     * The last known revision of the preset list.
     */
    private int lastRevision = -1;

    /**
     * The zero based index of the preset currently selected within the dialog.
     */
    int selectedIndex = -1;

    /**
     * The parent activity, used to register and open the context menu of the
     * preset list.
     */
    Activity activity;

    /**
     * A reference to the preset selection dialog, which required to update the
     * dialog content from within the handler.
     */
    AlertDialog dialog;

    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * preference; dialog tasks and refreshes are posted through it.
     */
    private final Handler handler;

    /**
     * The default constructor of the calss, aimed to setup the custom
     * selection widget.
     *
     * @param context The dialog context required to allow localization of text
     *                labels.
     * @param attrs   The set of attribuets that configures the switch.
     */
    public McaPresetsListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // new Handler() takes the calling thread's looper, so the preference must be constructed
        // on a looper thread, normally the UI thread during inflation.
        handler = new Handler();
    }

    /**
     * Allows to bind the preference list to it's calling acitivty, required to
     * inflate the context menu from within the preset selection dialog.
     *
     * @param activity The calling settings activity.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        // Must run before the dialog is opened, because showDialog throws while activity is null.
        this.selectedIndex = presetManager.getSelectedIndex();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // -1 checks no row here; the checked row is set in showDialog once the dialog and its list
        // exist.
        builder.setSingleChoiceItems(presetAdapter, -1, new PresetSelectListener(this));
        builder.setPositiveButton(
                getContext().getResources().getString(R.string.preference_mca_preset_selection_dialog_positive_button_label_valid_preset),
                new PresetConfirmListener(this));
        // This listener is superseded once showDialog sets a view click listener on the neutral
        // button after the dialog is shown.
        builder.setNeutralButton(
                getContext().getResources().getString(R.string.preference_mca_preset_selection_dialog_neutral_button_label_valid_preset),
                new PresetNeutralListener(this));
        builder.setNegativeButton(
                getContext().getResources().getString(R.string.preference_mca_preset_selection_dialog_negative_button_label),
                new PresetCancelListener(this));
    }

    /**
     * Sets the positive and neutral button labels, adapting them to the
     * currently selected preset scenario. In case the selected preset is
     * already the active one, the positive button may be disabled.
     */
    final void updateButtons() {
        int positiveLabel, neutralLabel;
        // True when the row checked in the dialog is the preset already selected in the preset
        // list.
        boolean presetChanged = (selectedIndex == presetManager.getSelectedIndex());
        // Row 0 is the no-preset entry; showDialog falls back to it when nothing is selected.
        if (selectedIndex == 0) {
            positiveLabel = R.string.preference_mca_preset_selection_dialog_positive_button_label_no_preset;
            neutralLabel = R.string.preference_mca_preset_selection_dialog_neutral_button_label_no_preset;
        } else {
            positiveLabel = R.string.preference_mca_preset_selection_dialog_positive_button_label_valid_preset;
            neutralLabel = R.string.preference_mca_preset_selection_dialog_neutral_button_label_valid_preset;
        }
        PreferenceVisibility positiveButtonState = PreferenceVisibility.ENABLED;
        // The positive button stays enabled only when the monitor reports pending changes and
        // either auto-save is off or demo mode is on.
        if (presetChanged && selectedIndex != 0) {
            positiveLabel = R.string.preference_mca_preset_selection_dialog_positive_button_label_active_preset_modified;
            if (presetManager.isActive() && !NetworkStatus.getInstance().isDemoMode()
                    || presetManager.isActive() && NetworkStatus.getInstance().isDemoMode() && !monitor.hasPendingChanges()
                    || !monitor.hasPendingChanges()) {
                positiveButtonState = PreferenceVisibility.DISABLED;
            }
        }
        // The neutral button, which opens the context menu, is always enabled.
        applyButtonState(positiveLabel, neutralLabel, positiveButtonState, PreferenceVisibility.ENABLED);
    }

    /**
     * Intentionally empty; the neutral button opens the context menu through
     * its own click listener.
     */
    final void onNeutralAction() {
    }

    /**
     * Applies the given texts to the dialogs positive and neutral button.
     *
     * @param okMessage             The label of the positive button.
     * @param neutralMessaage       The label of the neutral button.
     * @param positiveButtonVisible The state of the positive button.
     * @param neutralButtonVisible  The state of the neutral button.
     */
    private void applyButtonState(
            int okMessage,
            int neutralMessaage,
            PreferenceVisibility positiveButtonVisible,
            PreferenceVisibility neutralButtonVisible) {
        // Requires dialog to be set by showDialog, so updateButtons may only run while the dialog
        // exists.
        if (dialog != null) {
            Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            okButton.setText(okMessage);
            neutralButton.setText(neutralMessaage);
            switch (positiveButtonVisible) {
                case ENABLED:
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setEnabled(true);
                    break;
                case DISABLED:
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setEnabled(false);
                    break;
                case INVISIBLE:
                    okButton.setVisibility(View.INVISIBLE);
                    okButton.setEnabled(false);
                    break;
            }
            switch (neutralButtonVisible) {
                case ENABLED:
                    neutralButton.setVisibility(View.VISIBLE);
                    neutralButton.setEnabled(true);
                    break;
                case DISABLED:
                    neutralButton.setVisibility(View.VISIBLE);
                    neutralButton.setEnabled(false);
                    break;
                case INVISIBLE:
                    neutralButton.setVisibility(View.INVISIBLE);
                    neutralButton.setEnabled(false);
                    break;
            }
        } else
            throw new IllegalStateException("button update failed, because dialog is not known so far");
    }

    @Override
    protected View onCreateDialogView() {
        // The selection lives in the preset list, so ListPreference must not write its own value
        // to the shared preferences.
        setPersistent(false);
        return super.onCreateDialogView();

    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        if (activity != null) {
            // getDialog() only returns the dialog after super.showDialog has created it.
            dialog = (AlertDialog) getDialog();
            dialog.getListView().setAdapter(presetAdapter);
            RuntimeConfiguration.applyCompatibilitySize(dialog);
            selectedIndex = presetManager.getSelectedIndex();
            // -1 means no stored selection, so row 0 is checked and selectedIndex is kept in step
            // before the buttons are evaluated.
            if (selectedIndex == -1) {
                dialog.getListView().setItemChecked(0, true);
                selectedIndex = 0;
                updateButtons();
            } else {
                dialog.getListView().setItemChecked(selectedIndex, true);
                dialog.getListView().setSelection(selectedIndex);
                updateButtons();
            }
            ListView listView = dialog.getListView();
            listView.setSelected(true);
            Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            // Setting a view listener after show replaces the dialog's own handling, so this
            // button opens the context menu and does not dismiss the dialog.
            neutralButton.setOnClickListener(new ContextMenuOpenListener(this, listView));
            /* connect listener with the targeted list for context menu */
            listView.setOnItemLongClickListener(new PresetLongClickListener(this, listView));
            // Without this registration, openContextMenu and long clicks on the list show no menu
            // for it.
            activity.registerForContextMenu(listView);
        } else {
            throw new IllegalStateException("Parent activity is not set! Not called init() after class infaltion?");
        }
    }

    @Override
    public boolean onPresetAction(PresetAction action, boolean confirm, int index, boolean setActive) {
        boolean result = false;
        switch (action) {
            case RENAME:
                result = true;
                break;
            case NEW:
                // invoke expects the same PresetAction first and the new name second.
                dispatcher.execute(
                        new NamePresetDialog(),
                        null,
                        handler,
                        getContext(),
                        -1,
                        this,
                        PresetAction.NEW
                );
                result = true;
                break;
            case SAVE:
                result = true;
                break;
            case OVERWRITE:
                result = true;
                break;
            case RESET:
                result = true;
                break;
            case DELETE:
                // After a removal, the selection falls back to row 0, the assignments key, and the
                // assignments are saved.
                if (presetManager.removePreset(index)) {
                    presetAdapter.remove(presetAdapter.getItem(index));
                    presetAdapter.notifyDataSetChanged();
                    selectedIndex = 0;
                    presetManager.select(assignmentsKey, selectedIndex);
                    AssignmentStore.getInstance().save(true, false, false);
                }
                result = true;
                break;
        }
        return result;
    }

    @Override
    public Object invoke(Object... args) {
        Object result = null;
        // args[0] must be a PresetAction, otherwise the cast throws; a null name is ignored, and
        // RENAME changes nothing.
        PresetAction operation = (PresetAction) args[0];
        switch (operation) {
            case RENAME:
            case NEW:
                String name = (String) args[1];
                if (name != null) {
                    if (operation == PresetAction.NEW) {
                        String key = presetManager.addPreset(name);
                        presetAdapter.add(name);
                        // The new preset is appended as the last row and selected; with 3 rows it
                        // gets index 3.
                        selectedIndex = presetAdapter.getCount() - 1;
                        presetManager.select(key, selectedIndex);
                        AssignmentStore.getInstance().save(true, false, true);
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Updates the message shown below the preference title, actualizing the
     * type of the disypalyed text held by the preference section.
     */
    public void updateSummary() {
        Resources resources = getContext().getResources();
        // The assignments key means no preset is selected; a size below 2 means it is the only
        // entry in the list.
        if (presetManager.getSelectedKey().equals(assignmentsKey)) {
            if (presetManager.size() < 2) {
                setSummary(
                        resources.getString(
                                R.string.preference_mca_preset_selection_only_list_entry_no_preset_summary_label)
                );
            } else {
                setSummary(
                        resources.getString(
                                R.string.preference_mca_preset_selection_first_list_entry_no_preset_summary_label)
                );
            }
        } else if (monitor.hasPendingChanges()
                && !presetManager.isActive()) {
            // The asterisk marks pending changes that are not auto-saved.
            setSummary(presetManager.getSelectedName() + "*");
        } else {
            setSummary(presetManager.getSelectedName());
        }
    }

    /**
     * Retrieves the current zero based selected preset index.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onDialogClosed(boolean result) {
        super.onDialogClosed(result);
    }

    /**
     * Event codes 3, 4 and 5 map to execute states 0, 1 and 2; other codes are ignored, and only
     * code 5 forwards its extras.
     */
    public void dispatchEvent(int event, Object... extras) {
        switch (event) {
            case 3:
                dispatcher.execute(this, null, handler, getContext(), 0);
                break;
            case 4:
                dispatcher.execute(this, null, handler, getContext(), 1);
                break;
            case 5:
                dispatcher.execute(this, null, handler, getContext(), 2, extras);
                break;
        }
    }

    @Override
    public void execute(Context context, int state, Object... extras) {
        switch (state) {
            case 0:
                // lastRevision changes only in state 2, so until such an event records a revision,
                // every state-0 event reloads.
                if (presetManager.getRevision() != lastRevision) {
                    reloadPresets();
                }
                break;
            case 1:
                // When the dialog is closed, only the summary is refreshed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.getListView().setSelection(selectedIndex);
                    dialog.getListView().setItemChecked(selectedIndex, true);
                    updateButtons();
                }
                updateSummary();
                break;
            case 2:
                reloadPresets();
                if (extras != null && extras.length > 0) {
                    if (extras[0] instanceof Integer) {
                        // Only an Integer first extra is taken as the new revision; otherwise the
                        // previous revision is kept.
                        lastRevision = (int) extras[0];
                    }
                }
                break;
        }
    }

    /**
     * Reloads the local presets into the adapter and refreshes the summary.
     */
    private void reloadPresets() {
        // Row positions are used as preset indexes, for example by keyAt in the confirm listener,
        // so the rows must follow the iteration order of getPresets().
        presetAdapter.clear();
        for (String preset : presetManager.getPresets().values()) {
            presetAdapter.add(preset);
        }
        presetAdapter.notifyDataSetChanged();
        updateSummary();
    }

    @Override
    public void onStateChanged(ConnectionEvent event) {
        // Every connection change triggers a refresh of the preset list on the handler's thread.
        dispatcher.execute(new PresetsRefreshListener(this), null, handler, getContext(), -1);
    }
}
