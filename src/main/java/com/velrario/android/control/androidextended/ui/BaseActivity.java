/*
 * Hands UI task lists to a UiThreadExecutor with id 0 and runs them in handleUiTask, which is
 * reached through execute: id 0 means params[0] is a list of Control objects to dispatch in order
 * and then empty. refresh leaves updating to the component manager held by ControlHub.
 */
package com.velrario.android.control.androidextended.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.dialog.DialogAction;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.wifi.NetworkStatusListener;
import com.velrario.android.control.view.Control;

import java.util.List;

/**
 * Implements global dialog management (see DialogAction interface)
 */
public abstract class BaseActivity extends FragmentActivity implements ActivityHost,
	DialogAction, NetworkStatusListener {

	protected UiThreadExecutor dispatcher = new UiThreadExecutor();



	/** {@inheritDoc} */
	@Override
	public void runTasks(List tasks) {
		dispatcher.execute(this, this, null, null, 0, tasks);
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute(Context ctx, int what, Object... params) {
		handleUiTask(this, ctx, what, params);
	}



	/**
	 * Static and synchronized, so calls from every host share one class lock and never overlap.
	 */
	public static synchronized void handleUiTask(ActivityHost host,
												 Context context,
												 int what,
												 Object... params) {

		switch (what) {
			case (0) :
				// clearing and executing UI tasks
				List tasks = (List) params[0];
				// Every element must be a Control, or the cast throws ClassCastException.
				for (Control ctl : (List<Control>) tasks) {
					ctl.dispatch();
				}
				// Emptying the caller's list after dispatch keeps the same tasks from running
				// twice if the list is passed in again.
				tasks.clear();
				break;
			// Any id other than 0 is dropped without effect.
			default:
					String errorMessage = "a desired ui thread execution with id "
							+ what + " was catched by no method in call stack "
							+ "and therefore is discarded";
				break;
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Refreshes the items of all loaded bindings of resumed components.
	 */
	@Override
	public void refresh() {
		ControlHub.getInstance().getComponentManager().refreshAll();
	}

}
