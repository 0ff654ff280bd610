/*
 * An abstract button control with two named entries, primary at index 0 and secondary at index 1,
 * backed by a CompoundButton. Whenever views are bound or update runs, it sets the button's height
 * from the portrait or landscape bucket for the current orientation. It holds a ChannelColor mode,
 * position and label that subclasses read through protected getters. Its static block registers
 * the two bucket containers that the height lookup uses.
 */
package com.velrario.android.control.view;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;

import com.velrario.android.control.bootstrap.RuntimeConfiguration;
import com.velrario.android.control.console.parameter.ChannelColor;
import com.velrario.android.control.console.parameter.ParameterSpec;
import com.velrario.android.control.pattern.ListenerNotifier;

public abstract class ScstButtonControl extends BaseControl {

	/**
	 * These positions follow the constructor: the base constructor adds the primary entry at 0 and
	 * addEntry adds the secondary at 1.
	 */
	protected final int primaryIndex = 0;
	protected final int secondaryIndex = 1;

	protected CompoundButton button;
	protected StateListDrawable background;
	protected ChannelColor mode;
	protected int position;
	protected String label;

	protected ViewTreeObserver.OnGlobalLayoutListener layoutListener2 = null;

    static {
        RuntimeConfiguration.registerBucket("portraitScstButtonBucketsY", new PortraitButtonBuckets(true, true, 1, 0, 479, 639, 959, 1199));
        RuntimeConfiguration.registerBucket("landscapeScstButtonBucketsY", new LandscapeButtonBuckets(false, true, 2, 0, 479, 639, 959, 1199));
    }

	/**
	 * The unused name and spec are not stored. btn becomes both the base view and button.
	 */
	protected ScstButtonControl(
		String primary, ParameterSpec primarySpec, String unused,
		ParameterSpec unusedSpec, String secondary, ParameterSpec secondarySpec, CompoundButton btn, Object value,
		int radioIndex, ListenerNotifier listener)
	{
		super(primary, primarySpec, btn, value, radioIndex, listener);
		// The secondary entry is added without a value slot, so it is always resolved from spec
		// or shared state.
		addEntry(secondary, secondarySpec, false);

		button = btn;

		background = null;

		mode = ChannelColor.BK;
		position = 0;
		label = "";
	}

	@Override
	public void bindViews(View... views) {
		// views[0] must be a CompoundButton whose background is a StateListDrawable, or the casts
		// throw. The height is set before the base bindViews, so it applies even when the base
		// skips rebinding the same view.
		button = (CompoundButton) views[0];
		if (button != null) {
			background = (StateListDrawable) button.getBackground();
            if (RuntimeConfiguration.isPortrait()) {
                button.setHeight(RuntimeConfiguration.getBucket("portraitScstButtonBucketsY").getDirectionalBucket(false));
            } else {
                button.setHeight(RuntimeConfiguration.getBucket("landscapeScstButtonBucketsY").getDirectionalBucket(false));
            }
		}
		super.bindViews(views);
	}

	@Override
	public void update(Object... data) {
        if (button != null) {
            if (RuntimeConfiguration.isPortrait()) {
                button.setHeight(RuntimeConfiguration.getBucket("portraitScstButtonBucketsY").getDirectionalBucket(false));
            } else {
                button.setHeight(RuntimeConfiguration.getBucket("landscapeScstButtonBucketsY").getDirectionalBucket(false));
            }
        }
	}

	public void setMode(ChannelColor mode) {
		this.mode = mode;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * reset is true, so a null spec is looked up in settings rather than keeping the old one.
	 */
	public void setPrimary(String entryName, ParameterSpec spec) {
		setEntry(primaryIndex, entryName, spec, true);
	}

	public void setSecondary(String entryName, ParameterSpec spec) {
		setEntry(secondaryIndex, entryName, spec, true);
	}

	protected int getModeOrdinal() {
		return mode.ordinal();
	}

	protected int getForegroundColor() {
		return mode.getForeground();
	}

	protected int getBackgroundColor() {
		return mode.getBackground();
	}

	protected int getPosition() {
		return position;
	}

	protected String getLabel() {
		return label;
	}

	@Override
	public void clear() {
		// The button references are dropped before the base clear, which also resets the shared
		// active control.
		button = null;
		background = null;
		super.clear();
	}
}
