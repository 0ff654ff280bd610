package com.velrario.android.control.androidextended.ui;

/**
 * Shows or hides fragments in the view pager
 */
public interface FragmentVisibility {

	/*************************************
	 * life cycle callback section
	 ****************************************/

	//~ Methods #######################################################################################

	/**
	 * Shows the fragment
	 */
	public void show();


	/**
	 * Hides the fragment
	 */
	public void hide();

	/**
	 * Returns the flag
	 *
	 * @return if the fragment is resumed
	 */
	public boolean isResumed();


	/**
	 * Marks the fragment to be shown once it is resumed
	 */
	public void markPendingShow();


	/**
	 * Changes the visibility to the user
	 * to control whether onHide is called on life cycle changes.
	 *
	 * @param visibleToUser boolean
	 */
	public void setVisibleToUser(boolean visibleToUser);

}
