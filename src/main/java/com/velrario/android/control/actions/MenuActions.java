/*
 * Turns menu requests into actions on the host: starting the connection or app preference
 * activities, or showing a mix bus selection dialog through UiThreadExecutor. All three opening
 * methods share one click throttle, so requests that arrive too soon after the last accepted one
 * are dropped. The dialog is created on first use and then reused, and refreshMonitor closes it if
 * it exists before pausing the MixBusSelectionBinder found in the component manager.
 */
package com.velrario.android.control.actions;

import android.app.Activity;
import android.content.Intent;

import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.app.monitor.ui.mixbus.views.MixBusSelectionBinder;
import com.velrario.android.control.app.monitor.ui.screenbuildup.MixBusSelectionDialog;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.pattern.ListenerNotifier;
import com.velrario.android.control.preferences.ui.appsettings.ActivityPreferenceAppSettings;
import com.velrario.android.control.preferences.ui.connectionsettings.ActivityPreferenceConnection;

public class MenuActions extends ListenerNotifier 
{
	private MixBusSelectionDialog selectionDialog = null;
	
	public MenuActions(ActivityHost host)
	{
		super(host);
	}

	public void openConnectionSettings()
	{
		// The throttle is checked before sink, so an accepted click still starts a new interval
		// even when sink is null.
		if(isClickAllowed())
			if(sink != null)
			{	
				final Intent intent = new Intent(sink.getActivity(), ActivityPreferenceConnection.class);
				sink.getActivity().startActivity(intent);
			}
	}
	
	public void openAppSettings()
	{
		if(isClickAllowed())
			if(sink != null)
			{	
				final Intent intent = new Intent(sink.getActivity(), ActivityPreferenceAppSettings.class);
				sink.getActivity().startActivity(intent);
			}
	}

	public void openScreen(Object... environment) 
	{
		if(isClickAllowed())
		{
			if(sink != null)
			{
				if(selectionDialog == null)
					selectionDialog = new MixBusSelectionDialog();
				// The same dialog instance is passed each time, with environment forwarded
				// unchanged.
				new UiThreadExecutor().execute(this.selectionDialog, (Activity) sink, null, null, 0, environment);
			}
		}
	}
	
	public static long minIntervalMillis = 1000L;
	/**
	 * Starts at construction time, so a click within minIntervalMillis of creating this object is
	 * also refused.
	 */
	private long lastClickTime = System.currentTimeMillis();

	private boolean isClickAllowed()
	{
		long thisTime = System.currentTimeMillis();
		// With the default 1000 ms, a click 1000 ms after the last accepted one is refused and one
		// at 1001 ms is accepted; refused clicks leave lastClickTime unchanged.
		if (thisTime - lastClickTime > minIntervalMillis)
		{
			lastClickTime = thisTime;
			return true;
		}
		return false;
	}

	public void refreshMonitor()
	{
		if(this.selectionDialog != null)
			this.selectionDialog.close();
		
		final MixBusSelectionBinder mixBusSelectionBinder = (MixBusSelectionBinder) ControlHub.getInstance().getComponentManager().findComponent(MixBusSelectionBinder.class);
		mixBusSelectionBinder.pause();
	}
}
