/*
 * Base for level-driven image buttons. bindViews captures the button and its StateListDrawable
 * background and attaches a press-and-hold touch handler. update turns an enum value into its
 * ordinal, and reset applies that ordinal as the level of the drawable's current state.
 */
package com.velrario.android.control.mixer.button;

import android.annotation.SuppressLint;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;

import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.touch.PressHoldHandler;
import com.velrario.android.control.actions.MenuActions;
import com.velrario.android.control.view.BaseControl;
import com.velrario.android.control.view.CheckableControl;

abstract public class ButtonControl extends BaseControl implements CheckableControl {
    protected int level;
    protected final MenuActions menuActions;
    protected ImageButton button;
    protected StateListDrawable drawable;

    public ButtonControl(final String s, final ParameterSpec parameterSpec, final MenuActions handler) {
        super(s, parameterSpec, null, null, 0, handler);
        this.level = 0;
        this.menuActions = handler;
        this.button = null;
        this.drawable = null;
    }

    @Override
    public void bindViews(final View... array) {
        // The button comes from the first view and must be set before attachPressHoldHandler,
        // which passes it to PressHoldHandler. A null first view leaves drawable null.
        if (array != null && array.length > 0) {
            this.button = (ImageButton) array[0];
            if (this.button != null) {
                this.drawable = (StateListDrawable) this.button.getBackground();
            }
        }
        super.bindViews(array);
        this.attachPressHoldHandler();
    }

    protected void attachPressHoldHandler() {
        // Attaches only once base binding has set this.view.
        if (this.view != null) {
            this.attachTouch(new PressHoldHandler(this, this.button));
        }
    }

    private void setLevel(final int level) {
        this.level = level;
    }

    @SuppressWarnings("all")
    @Override
    public void update(final Object... array) {
        if (array != null && array.length > 0) {
            // Only the enum's ordinal is kept, e.g. the second constant gives level 1. An empty
            // array keeps the previous level and still redraws.
            this.setLevel(((Enum) array[0]).ordinal());
        }
        this.reset();
    }

    @Override
    @SuppressLint("NewApi")
    public void reset() {
        // Needs button and drawable from bindViews. The current state drawable must be a
        // LevelListDrawable, and the level is set on it.
        this.setDrawableLevel(this.level);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.button.setBackgroundDrawable(this.drawable);
        } else {
            this.button.setBackground(this.drawable);
        }
    }

    protected final void setDrawableLevel(final int level) {
        ((LevelListDrawable) this.drawable.getCurrent()).setLevel(level);
    }

    @Override
    public void activate() {
        this.active = true;
    }

    @Override
    public void onBind() {
    }

    @Override
    public void onUnbind() {
    }

    @Override
    public void deactivate() {
        this.active = false;
    }

    @Override
    public void clear() {
        // After this, bindViews must run again before reset or update.
        this.button = null;
        this.drawable = null;
        super.clear();
    }
}
