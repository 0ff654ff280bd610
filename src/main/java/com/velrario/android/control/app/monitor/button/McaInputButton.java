/*
 * Button for one MCA channel slot whose look depends on its ChannelMode. In off mode it shows no
 * label. In single-input mode it shows that input's label, color and cap, and in group mode it
 * shows the group name on black. Checking selects the slot's group in McaResetController. While
 * the touch listener repeats and the button is selected, it is in reset mode and shows the reset
 * label on black with no icon. onBind enters that mode when the slot is not off, and onUnbind
 * leaves it and resets the slot.
 */
package com.velrario.android.control.app.monitor.button;

import android.util.Pair;
import android.widget.CompoundButton;

import com.velrario.android.control.androidextended.ControlApplication;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.assignments.ChannelMode;
import com.velrario.android.control.app.monitor.assignments.McaGroup;
import com.velrario.android.control.app.monitor.assignments.McaMonitor;
import com.velrario.android.control.app.monitor.controller.mca.McaResetController;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ChannelColor;
import com.velrario.android.control.console.parameter.ChannelLabel;
import com.velrario.android.control.console.parameter.ParameterSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class McaInputButton extends BaseMonitorButton {

    protected ChannelMode mcaMode;

    private final McaMonitor channelModel = (McaMonitor) ControlHub.getInstance()
            .getEventDispatcher().findProvider(McaMonitor.class);

    protected final String onLabel;

    protected final String resetLabel;

    protected final int layerCount;

    protected final int channelIndex;

    private final McaResetController resetController;

    public McaInputButton(McaResetController ctrl, CompoundButton button, int channelIndex, String entry1,
                          ParameterSpec spec) {
        // ctrl also serves as the notifier; position is -1 and all entries are null, with one
        // entry added below.
        super(null, null, null, null, null, null, button, null, ButtonState.UNSELECTED, -1, ctrl);
        layerCount = 2;
        // Prefix for the fallback group name: with channelIndex 2 the name is the prefix followed
        // by 3.
        onLabel = ControlApplication.getInstance().getString(R.string.preference_mca_label_prefix);
        resetLabel = ControlApplication.getInstance().getString(R.string.preference_mca_label_reset_mode);

        addEntry(entry1, spec, false);
        this.channelIndex = channelIndex;
        mcaMode = ChannelMode.OFF;
        resetController = ctrl;
        applyRadioCheck();
        // reset writes to the button, so it is skipped when no button is given.
        if (button != null) {
            reset();
        }
    }

    /**
     * Returns null unless the slot's group has exactly one address. In that case it rebinds
     * entries 0 and 1 to that address plus /config/name and /config/color, merging the list before
     * and after the change. If entry 0 already starts with the address, it returns an empty list
     * instead. The merged list goes to the command router only when the button is active and
     * addSet is true.
     */
    @Override
    protected List createList(boolean addColor, boolean addSet) {
        List toMerge = null;
        TreeSet<String> t = channelModel.getGroupAddresses(channelIndex);
        if (t.size() == 1) {
            String address = t.first();
            Pair<String, ParameterSpec> p = entries.get(0);
            String addr = p.first;
            if (!addr.startsWith(address)) {
                toMerge = mergeList(addColor || addSet ? new ArrayList() : null, false);
                setEntry(0, address + "/config/name", null, true);
                setEntry(1, address + "/config/color", null, true);
                toMerge = mergeList(toMerge, true);
                if (active && addSet) {
                    ControlHub.getInstance().getCommandRouter().updateListeners(this, toMerge);
                }
            } else {
                toMerge = new ArrayList();
            }
        }
        return toMerge;
    }

    @Override
    protected void attachHandlers() {
        super.attachHandlers();
        if (view != null) {
            // Runs after super.attachHandlers, so the touch listener it changes is already
            // attached.
            getTouchListener().setDelay(-1L);
        }
    }

    @Override
    public void onBind() {
        // Repeating is turned on before reset so that the reset label and black color are drawn,
        // and then the slot's group is selected.
        if (mcaMode != ChannelMode.OFF) {
            getTouchListener().setRepeating(true);
            reset();
            resetController.selectGroup(McaGroup.values()[channelIndex + 1]);
        }
    }

    @Override
    public void onUnbind() {
        // Leaves reset mode, releases the active control and clears the slot's MCA in the
        // controller.
        getTouchListener().setRepeating(false);
        releaseActive();
        resetController.resetMca(channelIndex);
    }

    protected void onRadioChanged() {
        // Selects NO_MCA before the base handling of the radio change.
        resetController.selectGroup(McaGroup.NO_MCA);
        super.onRadioChanged();
    }

    public void setMcaMode(ChannelMode newMode) {
        ChannelMode oldMode = mcaMode;
        mcaMode = newMode;
        // Group mode always draws in black.
        if (mcaMode == ChannelMode.MCA_GROUP) {
            mode = ChannelColor.BK;
        }
        // Changing mode while in reset mode leaves it: onRelease stops repeating and redraws, and
        // then the active control is released.
        if (getTouchListener().isRepeating() && mcaMode != oldMode) {
            onRelease();
            releaseActive();
        }
    }

    /**
     * Only a single input shows its own cap; off and group modes use cap 0.
     */
    @Override
    protected int getPosition() {
        int pos = 0;
        switch (mcaMode) {
            case OFF:
                pos = 0;
                break;
            case MCA_GROUP:
                pos = 0;
                break;
            case SINGLE_INPUT:
                pos = position;
                break;
        }
        return pos;
    }

    /**
     * Display mode 0 gives one past the highest color index, mode 1 the channel color and mode 2
     * black. With a highest index of 10, reset mode would use level 11.
     */
    protected final int getModeOrdinal() {
        int colorPos = 0;
        switch (currentDisplayMode()) {
            case 0: {
                colorPos = ChannelColor.getMaxIndex() + 1;
                break;
            }
            case 1: {
                colorPos = mode.ordinal();
                break;
            }
            case 2: {
                // mca group off
                colorPos = ChannelColor.BK.ordinal();
            }
        }
        return colorPos;
    }

    protected final int getForegroundColor() {
        int color = 0;
        switch (currentDisplayMode()) {
            case 0: {
                color = ChannelColor.BK.getForeground();
                break;
            }
            case 1: {
                color = mode.getForeground();
                break;
            }
            case 2: {
                color = ChannelColor.BK.getForeground();
            }
        }
        return color;
    }

    /**
     * Returns 0 while repeating with lastState SELECTED; otherwise 1 for a single input and 2 for
     * off or group.
     */
    private int currentDisplayMode() {
        return getTouchListener().isRepeating() && lastState == ButtonState.SELECTED ? 0 : (mcaMode == ChannelMode.SINGLE_INPUT ? 1 : 2);
    }

    /**
     * Group mode reads the name from McaMonitor and falls back to onLabel plus the 1-based slot
     * number when that name is null or empty.
     */
    @Override
    protected final String getLabel() {
        String output = null;
        switch (mcaMode) {
            case OFF:
                output = "";
                break;
            case SINGLE_INPUT:
                output = label;
                break;
            default:
                output = ((McaMonitor) ControlHub.getInstance().getEventDispatcher().findProvider(McaMonitor.class))
                        .getCurrentName(channelIndex);
                if (output == null || output.equals("")) {
                    output = onLabel + (channelIndex + 1);
                }
                break;
        }
        return output;
    }

    @Override
    protected final int getCheckedLevel() {
        return lastState.ordinal();
    }

    /**
     * In reset mode this 1 becomes the pressed main level and the lighting sub level in
     * applyLevels, which skips the cap swap.
     */
    protected final int getRepeatingFlag() {
        return getTouchListener().isRepeating() ? 1 : 0;
    }

    protected final int getMcaOffFlag() {
        return mcaMode == ChannelMode.OFF ? 1 : 0;
    }

    protected final int getGroupFlag() {
        return mcaMode == ChannelMode.MCA_GROUP ? 1 : 0;
    }

    protected final int getChannelNumber() {
        return mcaMode != ChannelMode.OFF ? (channelIndex + 1) : 0;
    }

    @Override
    protected final void updateDrawable() {
        // The icon is 0 in reset mode; otherwise it is the 1-based slot number, or 0 when off. The
        // group flag sets the mode layer's outer level, and the off flag sets lighting layer 0.
        int chanNo = getChannelNumber();
        int icon = getTouchListener().isRepeating() ? 0 : chanNo;
        super.applyLevels(getRepeatingFlag(), getCheckedLevel(), getModeOrdinal(), getMcaOffFlag(), getPosition(), getGroupFlag(), icon, 0, 0, 0);
    }

    @Override
    public void reset() {
        super.reset();
        // set the reset label
        if (getTouchListener().isRepeating()) {
            button.setTextColor(ChannelColor.BK.getForeground());
            button.setText(resetLabel);
        }
    }



    @Override
    public void update(Object... args) {
    	setMcaMode((ChannelMode)args[2]); 
        // Group ordinal k belongs to slot k-1, which matches McaGroup.values()[channelIndex + 1]
        // in check. The state is changed only when the button differs from the model.
        if (channelModel.getCurrentGroup().ordinal() - 1 == channelIndex) {
            if (!button.isChecked()) {
                this.check();
            }
        } else if (channelModel.getCurrentGroup().ordinal() - 1 != channelIndex) {
            if (button.isChecked()) {
                this.uncheck();
            }
        }
        // With one address, args[0] must be a non-null String. An empty one becomes the short name
        // of the ChannelLabel for that address.
        if (channelModel.getGroupAddresses(channelIndex).size() == 1) {
            if (((String)args[0]).equals("")){
                int index = ControlHub
                        .getInstance()
                        .getSettings()
                        .numberOf(
                                (String) channelModel.getGroupAddresses(channelIndex).first());
                args[0] = ChannelLabel.values()[index].getShortName();
            }
        }
        super.update(args);
    }

    @Override
    public void onRelease() {
        // The listener exists only after handlers are attached to a view, so it may still be null
        // here.
        if (getTouchListener() != null) {
            getTouchListener().setRepeating(false);
        }
        super.onRelease();
    }

    @Override
    public void uncheck() {
        // Leaves reset mode and redraws before the state change.
        onRelease();
        super.uncheck();
    }

    @Override
    public void check() {
        // The group is selected before the state change.
        resetController.selectGroup(McaGroup.values()[channelIndex + 1]);
        super.check();
    }

    @Override
    public void activate() {
        active=true;
    }

    @Override
    public void deactivate() {
        active=false;
    }
    
}
