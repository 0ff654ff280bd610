package com.velrario.android.control.androidextended.ui;

import android.app.Activity;

import com.velrario.android.control.wifi.NetworkStatusListener;

import java.util.List;

/**
 * Host contract for UI task execution. In BaseActivity, getActivity returns the activity itself.
 */
public interface ActivityHost extends NetworkStatusListener {

	/**
	 * Execute UI tasks
	 *
	 * @param tasks list of tasks
	 */
	public void runTasks(final List tasks);

	/**
	 * Handles a message
	 */
	public void handleMessage(Object... args);

	/**
	 * Brings the host's pages up to date after a value was changed on their behalf
	 */
	public void refresh();

	Activity getActivity();
}
