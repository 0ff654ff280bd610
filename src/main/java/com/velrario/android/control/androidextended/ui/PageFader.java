package com.velrario.android.control.androidextended.ui;

import android.graphics.drawable.LayerDrawable;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Detects style changes from the background tiles when the view pager slides.
 */
public class PageFader {

	//~ Instance fields ##############################################################################

	private final SparseArray stateListeners = new SparseArray();

	/**
	 * A HashSet ignores duplicate listeners and notifies in no fixed order.
	 */
	private final Set pageListeners = new HashSet();

	/**
	 * List of all managed pages
	 */
	private final View[] pages;

	/**
	 * minimum offset used for alpha value assignment
	 */
	private final float minOffset;

	/**
	 * maximum offset used for alpha value assignment
	 */
	private final float maxOffset;

	/**
	 * threshold for marking pages visible
	 */
	private final float threshold;

	/**
	 * offset range for the fading process
	 */
	private final float range;

	/**
	 * page which the animation for has been updated last time
	 */
	private int lastPage = -1;

	/**
	 * currently selected page
	 */
	private int selectedPage = 0;

	/**
	 * Specifies which pages are already shown / hidden
	 */
	private boolean[] pageShown;

	/**
	 * Set by invalidateAll and checked in onPageScrolled once the offset leaves [minOffset,
	 * maxOffset].
	 */
	private boolean needsRedraw = false;


	/*********************************************
	 * public initialization section
	 * ********************************************/

	/**
	 * Constructor
	 *
	 * @param currentPageCount number of pages visible initially
	 * @param maxPageCount     maximum number of pages
	 * @param minOffset    below this offset, the alpha values are simply 0 / 255
	 * @param maxOffset    above this offset, the alpha values are simply 255 / 0
	 * @param threshold    above this offset, pages are marked visible and below this offset
	 *                    pages are set invisible
	 * @param pages        array of pages to be controlled by the fader
	 */
	public PageFader(int currentPageCount, int maxPageCount, float minOffset, float maxOffset,
		float threshold, View... pages) {

		// store member variables
		this.minOffset = minOffset;
		this.maxOffset = maxOffset;
		this.threshold = threshold;
		// Example: minOffset 0.2 and maxOffset 0.8 give range 0.6.
		range = this.maxOffset - this.minOffset;

		this.pages = pages;
		// getShownPages and onPageScrolled index this array, so selectPage or reselectPage must
		// run before them.
		this.pageShown = null;

		// hide pages not currently present
		setVisiblePageCount(currentPageCount);

	}

	/**
	 * A count of 0 or less hides every page; a count at or above pages.length shows all. GONE also
	 * removes the page from layout.
	 */
	public void setVisiblePageCount(int count) {
			/*
			 * pages below the count are visible, all others are removed
			 * from the layout
			 */

		for (int i = 0; i < pages.length; i++) {
			if (i < count) {
				pages[i].setVisibility(View.VISIBLE);
			} else {
				pages[i].setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Returns the currently selected (displayed) page
	 */
	public int getSelectedPage() {

		return this.selectedPage;
	}


	/***********************************
	 * public event driven method section
	 **********************************/

	/**
	 * Returns a list of all currently showing screens. Usually only one page
	 * is shown, but there are exceptions e.g. during page swiping
	 */
	public List getShownPages() {
		List pages = new ArrayList();

		for (int i = 0; i < this.pageShown.length; i++) {
			if (this.pageShown[i]) {
				pages.add(Integer.valueOf(i));
			}
		}

		return pages;
	}


	/**
	 * Selects a page to be shown and hides all others
	 *
	 * @param page the page that will be shown
	 */
	public void selectPage(int page) {
		// reset page shown maps (all pages selected now will be shown, all not
		// selected pages would have been hidden)
		boolean prepared = this.prepareShownFlags();

		// set page shown flag to true
		if (prepared) {
			// Flags and selectedPage change only when no page was flagged. Selecting while another
			// page is shown just updates the alphas.
			this.setPageShown(page, true);
			this.selectedPage = page;
		}

		// run through pages and make them visible/invisible depending on their
		// index
		if (page != this.lastPage) {
			// Selecting the same page again skips the alpha pass.
			for (int i = 0 ; i < this.pages.length ; i++) {
				if (i == page) {
					this.setViewAlpha(this.pages[i], 255);
				}
				else {
					this.setViewAlpha(this.pages[i], 0);
				}

				// force redraw
				this.pages[i].invalidate();
			}

			// store last page selected
			this.lastPage = page;
		}
	}


	/**
	 * Prepares the shown page list to be filled with the pages now set to be
	 * visible. Returns false if a page is already marked as shown (this happens
	 * if a page is clicked that is already shown).
	 */
	private boolean prepareShownFlags() {
		// run through all pages and check of an already selected site could be
		// found. If this is the case, no reset is applied
		if (this.pageShown != null) {
			for (int i = 0 ; i < this.pageShown.length ; i++) {
				// Any shown page blocks the reset.
				if (this.pageShown[i]) {
					return false;
				}
			}

			return true;
		}

		// no page has been set to be shown - create a new map
		this.pageShown = new boolean[this.pages.length];

		return true;
	}


	/**
	 * Selects a page to be shown. Will always reset the shown flags to be sure
	 * that the currently shown page is the desired one (!= prepareShownFlags)!
	 *
	 * @param page page to be shown
	 */
	public void reselectPage(int page) {
		// start by resetting shown map
		this.resetShownFlags();

		// call selection method
		this.selectPage(page);
	}


	/**
	 * Resets the shown flags - all pages will be invisible afterwards!
	 */
	private void resetShownFlags() {
		// Previously shown pages receive no hide notification.
		this.pageShown = null;
	}


	/**
	 * Invalidates all views to rebuild the view after the dimensions of an view
	 * have changed. Required if resized and pinch to zoom strategies are used
	 * to realign the view after zooming in or out of a view.
	 */
	public void invalidateAll() {

		for (int i = 0; i < this.pages.length; i++) {
			this.pages[i].invalidate();
		}

		this.needsRedraw = true;
	}


	/**
	 * Call if the user swipes in one direction
	 * Updates current background tiles for animation.
	 *
	 * @param offset  the offset of the currently selected page relative to it's
	 *                left hand border (rightwards swipes are positive, leftward
	 *                swipes are negative)
	 */
	public void onPageScrolled(float offset) {

		// The fade involves lastPage and the page after it. On the last page there is no
		// neighbour, so nothing happens.
		if (lastPage + 1 >= pages.length)
			return;

		// Example: minOffset 0.2, maxOffset 0.8, offset 0.5 gives (0.3 / 0.6) * 255 = 127.5,
		// truncated to 127.
		int alpha = 0;

		// determine alpha value of the current page
		if (offset <= this.maxOffset && offset >= this.minOffset) {
			// if the offset is in the range between the minimum and maximum offset
			alpha = (int) ((offset - this.minOffset) / range * 255);
		}
		else if (offset > this.maxOffset) {
			// if the currently selected page is fully visible
			alpha = 255;

			if (this.needsRedraw) {
				this.needsRedraw = false;
				this.invalidateAll();
			}
		}
		else {
			// if the currently selected page is not visible at all
			if (this.needsRedraw) {
				this.needsRedraw = false;
				this.invalidateAll();
			}
			alpha = 0;

		}

		// save currently selected page (the one above the threshold if possible)
		if (offset < .5f) {
			// The fixed 0.5 split is independent of threshold.
			this.selectedPage = this.lastPage;
		}
		else {
			this.selectedPage = this.lastPage + 1;
		}

		// update page shown map - each is marked visible or invisible depending
		// on the selected threshold
		this.updatePageShown(1.0f - offset, this.lastPage);
		// lastPage was just given 1 - offset and the next page gets offset. With threshold 0.3 and
		// offset 0.5, both exceed it and both count as shown.
		this.updatePageShown(offset, this.lastPage + 1);

		// update alpha values
		this.setViewAlpha(this.pages[this.lastPage], 255 - alpha);
		// The two alphas always sum to 255. Scrolling never moves lastPage; only selectPage does.
		this.setViewAlpha(this.pages[this.lastPage + 1], alpha);
	}


	/**
	 * Updates the {@code pageShown} array so pages that are visible or invisible are
	 * reflected here
	 */
	private void updatePageShown(float offset, int page) {
		// if a pages threshold was exceeded, its status is set from hidden to visible
		if (offset > this.threshold && !this.pageShown[page]) {
			// Listeners fire only on a state change. An offset equal to the threshold counts as
			// hidden.
			this.setPageShown(page, true);
		}
		else if (offset <= this.threshold && this.pageShown[page]) {
			this.setPageShown(page, false);
		}
	}


	/**
	 * Changes a page's hide/show state
	 */
	private void setPageShown(int page, boolean shown) {
		// store current state
		this.pageShown[page] = shown;

		// notify all listeners
		this.notifyStateListener((FragmentVisibility)this.stateListeners.get(page),
			shown, page);

		// Page listeners are notified after the page's state listener.
		for (PageListener listener : (Set<PageListener>)this.pageListeners) {
			this.notifyPageListener(listener, shown, page);
		}
	}


	/**
	 * Notifies state listener, if a listener is available
	 *
	 * @param listener the listener to be notified
	 * @param shown state to be reported
	 */
	private void notifyStateListener(FragmentVisibility listener, boolean shown,
		int page) {
		if (listener != null) {
			if (shown) {
				if (listener.isResumed()) {
					listener.show();
				} else {
					// A page not yet resumed gets its show deferred until it resumes.
					listener.markPendingShow();
				}
			}
			else {
				listener.hide();
			}
		}
	}


	/**
	 * Notifies a page listener if it is available
	 *
	 * @param listener the listener to be notified
	 * @param shown state to be reported
	 */
	private void notifyPageListener(PageListener listener, boolean shown,
		int page) {
		if (listener != null) {
			if (shown) {
				listener.onPageShown(page);
			}
			else {
				listener.onPageHidden(page);
			}
		}
	}


	/**
	 * Sets the alpha property of a view
	 *
	 * @param child the view whose alpha state is to set
	 * @param alpha the alpha value (between 0 and 255)
	 */
	private void setViewAlpha(View child, int alpha)	{
		// The background must be a LayerDrawable with at least two layers. Only layer 1 is faded;
		// layer 0 stays as it is.
		LayerDrawable back = (LayerDrawable) child.getBackground();
		back.getDrawable(1).setAlpha(alpha);
	}


	/*******************************
	 * listener registration section
	 *******************************************/

	/**
	 * Adds a listener
	 *
	 * @param listener the listener that is to be added
	 * @param page The page the listener want to get updates for
	 **/
	public void registerStateListener(FragmentVisibility listener, int page) {
		// check position
		if (page < 0) {
			// Negative pages are rejected because a negative page in unregisterStateListener
			// clears the page listeners instead.
			throw new IllegalArgumentException("swipe state listener can be registered for positive page indices only");
		}

		// add listener
		this.stateListeners.put(page, listener);
		// A new listener replaces any earlier one for this page without resetting the old
		// listener's visibleToUser flag.
		listener.setVisibleToUser(true);
	}


	/**
	 * Unregisters the state listener for a specific page; a negative page
	 * clears all page listeners instead
	 *
	 * @param page the page to unregister the listener for
	 */
	public void unregisterStateListener(int page) {
		if (page < 0) {
			// Only page listeners are cleared here; state listeners stay registered.
			this.pageListeners.clear();
		}
		else {
			FragmentVisibility lstn
				= (FragmentVisibility) this.stateListeners.get(page);

			if (lstn != null) {
				lstn.setVisibleToUser(false);
			}

			this.stateListeners.remove(page);
		}
	}


	/**
	 * Add a single page listener
	 *
	 * @param listener the listener to be added
	 */
	public void addPageListener(PageListener listener) {
		// Adding the same listener twice has no effect.
		this.pageListeners.add(listener);
	}


	/**
	 * Clears all previously registered listeners
	 */
	public void clearListeners() {
		this.pageListeners.clear();
		// backwards, as unregistering removes the entry
		for (int i = this.stateListeners.size() - 1 ; i >= 0 ; i--) {
			this.unregisterStateListener(this.stateListeners.keyAt(i));
		}

		this.stateListeners.clear();
	}



}
