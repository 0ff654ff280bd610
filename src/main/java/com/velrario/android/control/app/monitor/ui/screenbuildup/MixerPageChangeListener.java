/*
 * Keeps MainActivity's mixer pager indicator in step with a ViewPager: scrolling passes the page
 * index and offset on as they change, and selecting a page refreshes the indicator.
 */
package com.velrario.android.control.app.monitor.ui.screenbuildup;

import android.support.v4.view.ViewPager;

import com.velrario.android.control.touch.PressHoldHandler;

class MixerPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    MixerPageChangeListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.mixerPagerIndicator.refresh();
    }

    @Override
    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
        // Releases all held presses through PressHoldHandler on each scroll step, before the
        // indicator moves.
        PressHoldHandler.releaseAll();
        activity.mixerPagerIndicator.setPosition(index);
        activity.mixerPagerIndicator.setPositionOffset(positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
