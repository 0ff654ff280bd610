package com.velrario.android.control.androidextended.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Extends the fragments with pagers to enable communication between the pager
 * and the fragment state changes
 */
public abstract class BaseFragment extends Fragment
	implements FragmentVisibility {

	private volatile boolean resumed = false;
	private volatile boolean pendingShow = false;
	/**
	 * Starts hidden, so the first show() or resume with a pending show always triggers onShow.
	 */
	private volatile boolean hidden = true;
	private boolean visibleToUser = false;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle args) {
		// resumed is cleared before the superclass call.
		resumed = false;
		super.onCreate(args);
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
		// resumed is set only after the superclass call, then a show deferred by show() or
		// markPendingShow runs now.
		resumed = true;
		if (pendingShow) {
			pendingShow = false;
			hidden = false;
			onShow();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		resumed = false;
		if (!hidden && visibleToUser) {
			onHide();
			// Unlike the other two hide paths, this one re-arms a pending show, so the fragment
			// reappears on the next resume.
			pendingShow = true;
			hidden = true;
		}
		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {
		resumed = false;
		if (!hidden && visibleToUser) {
			// No pending show is set here, so the fragment stays hidden until shown again
			// explicitly.
			onHide();
			hidden = true;
		}
		super.onStop();
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		resumed = false;
		if (!hidden && visibleToUser) {
			onHide();
			hidden = true;
		}
		super.onDestroy();
	}

	/** Called when the fragment is shown */
	protected void onShow() {}

	/** Called when the fragment is hidden */
	protected void onHide() {}

	/** Receives messages passed on by the pager */
	public void handleMessage(Object... params) {}

	/** Cancels a pending show */
	public void cancelPendingShow() {
		// Used by FragmentPager.hideOthers for pages other than the current one.
		pendingShow = false;
	}

	/** {@inheritDoc} */
	@Override
	public void show() {
		// There is no hidden check here, unlike hide(): calling show twice while resumed runs
		// onShow twice.
		hidden = false;
		if (resumed) {
			onShow();
		} else {
			pendingShow = true;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void hide() {
		// Repeated hide calls run onHide only once.
		if (hidden == false) {
			onHide();
			hidden = true;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void markPendingShow() {
		pendingShow = true;
	}

	/** {@inheritDoc} */
	@Override
	public void setVisibleToUser(boolean visibleToUser) {
		// This flag gates onHide in the pause and stop paths.
		this.visibleToUser = visibleToUser;
	}


}
