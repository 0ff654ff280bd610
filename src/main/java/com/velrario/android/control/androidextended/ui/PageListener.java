package com.velrario.android.control.androidextended.ui;

/** defines a listener interface for visibility changes of panes */
public interface PageListener {

	//~ Methods ######################################################################################


	/** Called when the page is shown */
	public void onPageShown(int page);


	/** Called when the page is hidden */
	public void onPageHidden(int page);


}
