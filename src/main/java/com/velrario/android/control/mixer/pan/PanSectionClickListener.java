/*
 * Opens the pan slider section when the pan scale is tapped. It inflates the section layout and
 * shows it through the owning PanControl's host, passing the control's resolved index, the path
 * bound to its first entry and the tapped scale. It then fetches the shared PanSliderBinder,
 * attaches it to the new view and resumes it. The view and binder are stored on the PanControl,
 * whose clear() hides the screen and detaches the binder.
 */
package com.velrario.android.control.mixer.pan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velrario.android.control.androidextended.views.paramcontroller.PanViewScale;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.app.monitor.ui.mixbus.views.PanSliderBinder;
import com.velrario.android.control.bootstrap.ControlHub;

/**
 * A click listener for the pan fader.
 */
class PanSectionClickListener implements View.OnClickListener {

	final PanControl panControl;
	final PanViewScale panScale;
	
	
	PanSectionClickListener(PanControl panControl, PanViewScale panScale) {
		this.panControl = panControl;
		this.panScale = panScale;
	}
	
	@Override
	public void onClick(View v) {
		
		// get the layout inflater
		final LayoutInflater inflater = 
			(LayoutInflater)v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Each click inflates a fresh section view, which replaces the one stored on the control.
		panControl.sectionView = inflater.inflate(R.layout.panslider_pan_slider_section, null, false);
		// This is -1 when a slot-based control found no channel for its slot.
		final int bus = panControl.resolvedIndex;
		// The first entry's path is the "<channel>/mix/NN/pan" address set by createList, or null
		// while the bus is invalid or no channel is resolved.
		panControl.sectionHost.showScreen(panControl.sectionView, Integer.valueOf(bus), panControl.entries.get(0).first, panScale);
		
		// create and set up the section binder
		panControl.sectionController = (PanSliderBinder)ControlHub.getInstance().getComponentManager().findComponent(PanSliderBinder.class);

		// bind the section
		panControl.sectionController.attach(null, panControl.sectionView);
		
		// update from control data
		panControl.sectionController.resume();
		
	}

}
