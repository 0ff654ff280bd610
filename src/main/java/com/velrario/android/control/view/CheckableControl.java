package com.velrario.android.control.view;

/**
 * Interface for controls backed by a checkable view that may belong to a radio group.
 */
public interface CheckableControl extends Control {

    boolean hasRadioGroup();

    void uncheck();

    void check();

    boolean isChecked();

    void onBind();

    void onUnbind();

    /**
     * Applies the control's preset radio choice to its group, if any.
     */
    void applyRadioCheck();
}
