/*
 * Shows a pan slider dialog on the host activity and attaches the PanSliderBinder component to the
 * view passed as the first data element; hideScreen closes the dialog, then detaches and pauses
 * that binder. showScreen always runs hideScreen first, so a call refused by the interval check
 * still leaves the screen hidden. The dialog object is created on first use and reused after that.
 */
package com.velrario.android.control.app.monitor.controller;

import android.app.Activity;
import android.view.View;

import com.velrario.android.control.app.monitor.ui.mixbus.views.PanSliderBinder;
import com.velrario.android.control.app.monitor.ui.screenbuildup.PanSliderDialog;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.dialog.UiThreadExecutor;
import com.velrario.android.control.androidextended.ui.ActivityHost;
import com.velrario.android.control.pattern.ListenerNotifier;
import com.velrario.android.control.pattern.PatternRegistry;

public class MonitorScreen extends ListenerNotifier   {
	
	// 1 sek
	public static long minIntervalMs = 1000;
	
	private final ControlHub app;
	
	private final PatternRegistry settings;
	
	/**
	 * Time of the last accepted show, set at construction, so a show within the first interval
	 * after construction is refused.
	 */
	private long timeMillis;

	private PanSliderDialog builder;
	
	private PanSliderBinder binder;
	
	public MonitorScreen(ActivityHost activity) {
		super(activity);
		this.app = ControlHub.getInstance();
		this.settings = app.getSettings();
		this.timeMillis = System.currentTimeMillis();
		this.builder = null;
	}
	
	public void showScreen(Object... data){
		
		hideScreen();
		
		if(! isIntervalElapsed() || sink == null)
			return;
			
		if(builder == null)
			builder = new PanSliderDialog();
		
		UiThreadExecutor dialogDispatcher = new UiThreadExecutor();
		dialogDispatcher.execute(builder, (Activity) sink, null, null, 0, data);
		// data must hold at least one element, and that first element must be a View, or this cast
		// fails.
		View view = (View) data[0];
		
		binder = (PanSliderBinder) ControlHub.getInstance().getComponentManager().findComponent(PanSliderBinder.class);
		
		binder.attach(null, view);
		binder.resume();
	}
	
	private boolean isIntervalElapsed(){
		boolean result = false;
		long now = System.currentTimeMillis();
		// The comparison is strict and the timestamp moves only on success: with timeMillis at 0,
		// a call at 1000 is refused, a call at 1200 passes and sets 1200, and a call at 2100 is
		// refused.
		if (now - timeMillis > minIntervalMs){
			result = true;
			timeMillis = now;
		}
		return result;
	}
	
	public void hideScreen(){
		if(builder != null)
			builder.close();
		
		PanSliderBinder binder = (PanSliderBinder) ControlHub.getInstance().getComponentManager().findComponent(PanSliderBinder.class);
		binder.detach();
		binder.pause();
		
	} 


}
