package com.velrario.android.control.androidextended.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that serves a list of fragments to a view pager.
 */
public class FragmentPager extends FragmentPagerAdapter {

	//~ Instance fields ###############################################################################

	private List fragments;

	/**
	 * Kept to look fragments up by tag in attachSwitcher.
	 */
	private final FragmentManager fragmentManager;


	//~ Constructors ##################################################################################

	/**
	 * @param fm Fragment manager
	 * @param fragments List of fragments to display in the pager
	 */
	public FragmentPager(FragmentManager fm, List fragments) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
	}


	//~ Methods #######################################################################################

	/**
	 * @param position List Position
	 *
	 * @return Fragment to display
	 */
	@Override
	public Fragment getItem(int position) {
		// position must lie in [0, getCount()).
		return (Fragment) fragments.get(position);
	}


	/** {@inheritDoc} */
	@Override
	public int getCount() {
		return fragments.size();
	}


	/**
	 * Attaches this FragmentPager to a ViewPagerSwitcher Widget. The FragmentPager
	 * detects Fragments used by the ViewPager once the ViewPager is created.
	 *
	 * @param id id of the view pager the fragments are tagged with
	 * @param swipeListener fader the fragments are registered with
	 */
	public void attachSwitcher(int id, PageFader swipeListener) {

		List fragmentsNew = new ArrayList();

		// search for fragments by tag

		for (int i = 0; i < fragments.size(); i++) {

			// For example, id 7 and position 2 give "android:switcher:7:2".
			String tag = "android:switcher:" + id + ":" + i;
			// Whatever is registered under that tag must be a BaseFragment, otherwise the cast
			// throws ClassCastException.
			BaseFragment bf = (BaseFragment) fragmentManager.findFragmentByTag(tag);

			// A fragment found in the manager replaces the one passed to the constructor for that
			// position.
			if (bf != null) {

				swipeListener.registerStateListener(bf, i);
				fragmentsNew.add(bf);
			}

			/*
			 * Sonst nimm einfach die Fragmente mit denen wir initialisiert sind.
			 * Diese wurden übergeben, sind also nicht von Android erzeugt worden
			 * und implementieren bereits das FragmentVisibility Interface.
			 */
			else {

				// The constructor's fragment at this position must implement FragmentVisibility.
				swipeListener.registerStateListener((FragmentVisibility) fragments.get(i), i);
				fragmentsNew.add(fragments.get(i));
			}
		}

		// The new list has the same length and position order as before.
		fragments = fragmentsNew;
	}


	/**
	 * Passes messages (custom objects or events) to all fragments in the list.
	 *
	 * @param msg Custom message object
	 */
	public void handleMessage(Object... msg) {
		// Every fragment in the list must be a BaseFragment.
		for (BaseFragment fragment : (List<BaseFragment>) this.fragments) {
			fragment.handleMessage(msg);
		}
	}

	/** Cancels pending shows of all fragments except the current one */
	public void hideOthers(int current) {
		// Only pending shows are cancelled; a fragment already shown stays shown.
		for (int i = 0; i < fragments.size(); i++) {
			if (i != current) {
				((BaseFragment) fragments.get(i)).cancelPendingShow();
			}
		}
	}

}
