/*
 * Keeps the process's one Application in a static field, set in onCreate, so static getters can
 * hand out a context from code with no activity at hand. It also keeps a volatile start-up flag
 * that onStartupFinished sets and isInitialized reads from any thread.
 */
package com.velrario.android.control.androidextended;

import android.app.Application;
import android.content.Context;

/**
 * The application object. It gives the code a context outside of activities and tells whether the
 * start-up has finished.
 */
public class ControlApplication extends Application {

	private static ControlApplication instance;

	/**
	 * Set once StartupActivity has finished the start-up, right before it launches the main screen.
	 */
	private static volatile boolean initialized = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getInstance, getAppContext and getContext all return null.
		instance = this;
	}

	public static ControlApplication getInstance() {
		return instance;
	}

	/**
	 * getAppContext and getContext return the same single instance.
	 */
	public static Context getAppContext() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void onStartupFinished() {
		initialized = true;
	}
}
