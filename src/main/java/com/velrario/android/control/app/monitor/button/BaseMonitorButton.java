/*
 * Base for monitor-panel buttons that draw themselves by setting levels inside a nested layer and
 * level-list background rather than swapping images. Subclasses implement updateDrawable, usually
 * by calling applyLevels with their own values. reset runs updateDrawable, applies the background
 * and sets the text color and label, and it runs on every release and every update. Check state is
 * kept in state and lastState. Two cap-icon resolvers are shared by all instances and built on the
 * first bindViews; they pick the icon for the current orientation.
 */
package com.velrario.android.control.app.monitor.button;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.ui.fadercaps.DefaultFaderCapResolver;
import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.buckets.BucketContainer;
import com.velrario.android.control.console.parameter.ChannelColor;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.pattern.ListenerNotifier;
import com.velrario.android.control.touch.CheckedChangeHandler;
import com.velrario.android.control.touch.PressHoldHandler;
import com.velrario.android.control.view.CheckableControl;
import com.velrario.android.control.view.ScstButtonControl;

public abstract class BaseMonitorButton extends ScstButtonControl implements CheckableControl {

    /**
     * Static, so every button shares one resolver per orientation. They are built only on the
     * first bindViews call, and setIconLevels needs them, so a cap icon can be drawn only after
     * some instance has bound its views.
     */
    private static DefaultFaderCapResolver portraitBuckets = null;
    private static DefaultFaderCapResolver landscapeBuckets = null;

    /**
     * state may be PRESSED, but lastState only ever holds UNSELECTED or SELECTED, so drawing and
     * isChecked ignore a press.
     */
    protected ButtonState state;
    protected ButtonState lastState;

    @Override
    public void onRelease() {
        super.onRelease();
        reset();
    }

    protected BaseMonitorButton(String entry, ParameterSpec spec, String entry2, ParameterSpec spec2, String entry3,
                                ParameterSpec spec3, CompoundButton button, Object mode, ButtonState initialState,
                                int position, ListenerNotifier notifier) {
        super(entry, spec, entry2, spec2, entry3, spec3, button, mode, position, notifier);
        // attachHandlers does nothing while view is null, so bindViews calls it again after the
        // superclass binds the views.
        attachHandlers();
        state = initialState;
        lastState = initialState;
    }

    @Override
    public void bindViews(View... controls) {
        super.bindViews(controls);
        attachHandlers();
        // Lazy, once-only creation from the runtime bucket configuration; later binds reuse the
        // same resolvers.
        if (portraitBuckets == null) {
            BucketContainer newValue = RuntimeConfiguration.getBucket("scstIconsetPortraitBucketsX");
            portraitBuckets = new DefaultFaderCapResolver(newValue.getBucket1D(), newValue
                    .getBucketCount());
        }
        if (landscapeBuckets == null) {
            BucketContainer newValue2 = RuntimeConfiguration.getBucket("scstIconsetLandscapeBucketsX");
            landscapeBuckets = new DefaultFaderCapResolver(newValue2.getBucket1D(), newValue2
                    .getBucketCount());
        }
    }

    protected void attachHandlers() {
        if (view != null) {
            attachTouch(new PressHoldHandler(this, button));
            attachChecked(new CheckedChangeHandler(this));
        }
    }

    protected abstract void updateDrawable();

    /**
     * PRESSED is transient: lastState keeps the last selected or unselected state, so a press
     * never changes isChecked or getCheckedLevel.
     */
    protected void setState(ButtonState newState) {
        state = newState;
        if (state != ButtonState.PRESSED) {
            lastState = state;
        }
    }

    public void uncheck() {
        setState(ButtonState.UNSELECTED);
        super.uncheck();
    }

    public void check() {
        setState(ButtonState.SELECTED);
        super.check();
    }

    @Override
    public boolean isChecked() {
        return lastState == ButtonState.SELECTED;
    }

    /**
     * Gives 0 for unselected and 1 for selected, never 2, because setState never stores PRESSED in
     * lastState.
     */
    protected int getCheckedLevel() {
        return lastState.ordinal();
    }

    @SuppressLint("NewApi")
    @Override
    public void reset() {
        // Levels must be set on the background before it is applied to the button, which is why
        // updateDrawable runs first. setBackgroundDrawable is used below API 16.
        updateDrawable();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackgroundDrawable(background);
        } else {
            button.setBackground(background);
        }
        button.setTextColor(getForegroundColor());
        // The label is padded with three spaces on each side, so "A" is shown as "   A   ".
        button.setText("   " + getLabel() + "   ");
    }

    /**
     * The background's current drawable must be a LayerDrawable: layer 0 is a level list for the
     * main image, layer 1 holds the lighting, layer 2 is the mode layer when not pressed, and
     * layer 3 is the mode layer when pressed. When pressed, the main level is lightMode, and only
     * at 0 do toggleFlag and labelMode select the nested levels. Otherwise the main level is
     * labelMode. outlineMode and borderMode are not read here.
     */
    protected final void applyLevels(int lightMode, int toggleFlag, int labelMode, int overrideFlag,
                                     int iconIndex, int overlayIndex, int contextMode, int subMode,
                                     int outlineMode, int borderMode) {
        LayerDrawable layerBackground = (LayerDrawable) background.getCurrent();
        LevelListDrawable main = (LevelListDrawable) layerBackground.getDrawable(0);
        LayerDrawable lighting = (LayerDrawable) layerBackground.getDrawable(1);
        LayerDrawable mode = null;
        if (button.isPressed()) {
            main.setLevel(lightMode);
            if (lightMode == 0) {
                LevelListDrawable sub = (LevelListDrawable) main.getCurrent();
                sub.setLevel(toggleFlag);
                LevelListDrawable subsub = (LevelListDrawable) sub.getCurrent();
                subsub.setLevel(labelMode);
            }
            setIconLevels(lighting, overrideFlag, lightMode, iconIndex);
            mode = (LayerDrawable) layerBackground.getDrawable(3);
        } else {
            main.setLevel(labelMode);
            setIconLevels(lighting, overrideFlag, lightMode, iconIndex);
            mode = (LayerDrawable) layerBackground.getDrawable(2);
        }
        setLevels(mode, overlayIndex, contextMode, subMode);
    }

    /**
     * Lighting layer 0 gets level only if it is a level list. Layer 1 gets subLevel, and at level
     * 0 its current LayerDrawable has the dynamic_scst_icon_exchange layer replaced by the cap
     * drawable for position in the current orientation. Below API 14 the new drawable first takes
     * the bounds of the layer it replaces.
     */
    private final void setIconLevels(LayerDrawable lighting, int level, int subLevel, int position) {
        if (lighting.getDrawable(0) instanceof LevelListDrawable) {
            LevelListDrawable background = (LevelListDrawable) lighting.getDrawable(0);
            background.setLevel(level);
        }
        LevelListDrawable sub = (LevelListDrawable) lighting.getDrawable(1);
        sub.setLevel(subLevel);
        if (subLevel == 0) {
            int iconId;
            if (RuntimeConfiguration.isPortrait()) {
                iconId = portraitBuckets.getCapDrawable(position);
            } else {
                iconId = landscapeBuckets.getCapDrawable(position);
            }
            Drawable iconDrawable = view.getResources().getDrawable(iconId);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                LayerDrawable icon2 = (LayerDrawable) sub.getCurrent();
                iconDrawable.setBounds(icon2.findDrawableByLayerId(R.id.dynamic_scst_icon_exchange)
                        .getBounds());
            }
            LayerDrawable icon = (LayerDrawable) sub.getCurrent();
            icon.setDrawableByLayerId(R.id.dynamic_scst_icon_exchange, iconDrawable);
        }
    }

    /**
     * Mode layer 0 is set to level cross, and the first layer of its current child is set to pos.
     * Mode layer 1's first drawable is set to color.
     */
    private final void setLevels(LayerDrawable mode, int cross, int pos, int color) {
        LevelListDrawable main = (LevelListDrawable) mode.getDrawable(0);
        main.setLevel(cross);
        LayerDrawable mca = (LayerDrawable) main.getCurrent();
        LevelListDrawable crossState = (LevelListDrawable) mca.getDrawable(0);
        crossState.setLevel(pos);
        LayerDrawable channel = (LayerDrawable) mode.getDrawable(1);
        LevelListDrawable channelState = (LevelListDrawable) channel.getDrawable(0);
        channelState.setLevel(color);
    }

    /**
     * args[0] must be the label String and args[1] a ChannelColor; the redraw then uses both.
     */
    @Override
    public void update(Object... args) {
        super.update(args);
        setLabel((String) args[0]);
        setMode((ChannelColor) args[1]);
        reset();
    }
}
