/*
 * Calls PressHoldHandler.releaseAll each time the watched ListeningScrollView reports a scroll
 * change, and holds the MixBusSelectionBinder passed to its constructor.
 */
package com.velrario.android.control.app.monitor.ui.mixbus.views;

import com.velrario.android.control.androidextended.views.system.ListeningScrollView;
import com.velrario.android.control.androidextended.views.system.ScrollListener;
import com.velrario.android.control.touch.PressHoldHandler;

class MixBusSelectionScrollListener implements ScrollListener
{
	final MixBusSelectionBinder binder;
	
	MixBusSelectionScrollListener(MixBusSelectionBinder binder)
	{
		this.binder = binder;
	}

	@Override
	public void onScrollChanged(ListeningScrollView scrollView, int x, int y, int old_x, int old_y)
	{
		// Runs for every position change, however small. None of the four offset arguments is
		// examined.
		PressHoldHandler.releaseAll();
	}
	
}
