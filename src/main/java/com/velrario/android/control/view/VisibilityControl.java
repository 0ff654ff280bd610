/*
 * Shows or hides the base view and each extra view from a boolean array supplied by a subclass:
 * true makes a view VISIBLE, false makes it GONE or INVISIBLE per goneFlags. activate, deactivate
 * and update all reapply visibility, and activate and deactivate also set the active flag that
 * gates execute.
 */
package com.velrario.android.control.view;

import android.view.View;

import com.velrario.android.control.console.parameter.ParameterSpec;

/**
 * A virtual control implementation for managing visibility of related UI elements.
 *
 * @see Control
 *
 */
public abstract class VisibilityControl extends BaseControl {

	private final boolean[] goneFlags;

	public VisibilityControl(String entryName, ParameterSpec spec, boolean... gone) {
		// No view, value 0, radio index -2 and no notifier. radioGroup stays null, so
		// applyRadioCheck does nothing.
		super(entryName, spec, null, 0, -2, null);
		goneFlags = gone;
	}

	@Override
	public void activate() {
		applyVisibility();
		active = true;
	}

	@Override
	public void deactivate() {
		applyVisibility();
		active = false;
	}

	@Override
	public void reset() {
		// suppress action
	}

	@Override
	public void update(Object... values) {
		applyVisibility();
	}

	private void applyVisibility() {

		boolean[] affected = getVisibleStates();

		int offset = 0;
		View refView;

		// Entry 0 is view and entry n is extraViews[n - 1]. goneFlags and extraViews must cover
		// every position of affected. Unbound (null) views are skipped.
		for (offset = 0; offset < affected.length; offset++) {
			if (offset == 0) {
				refView = view;
			}
			else {
				refView = (View) extraViews.get(offset - 1);
			}

			if (refView == null) {
				continue;
			}

			if (affected[offset]) {
				refView.setVisibility(View.VISIBLE);
			}
			else {
				if (goneFlags[offset]) {
					refView.setVisibility(View.GONE);
				}
				else {
					refView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	protected abstract boolean[] getVisibleStates();
}
