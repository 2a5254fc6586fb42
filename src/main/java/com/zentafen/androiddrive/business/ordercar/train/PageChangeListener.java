/*
 * Keeps the switch button and the recorded page in step with the pager whenever a page is
 * selected.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.support.v4.view.ViewPager;

import com.zentafen.androiddrive.view.SwitchButtonView;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final OrderCarTrainActivity activity;

    PageChangeListener(OrderCarTrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetInPx) {
    }

    @Override
    public void onPageSelected(int position) {
        SwitchButtonView switchButton = activity.switchButton;
        // currentPage becomes the fallback target for the next scrollToCurrentPage call. Position
        // 1 slides the switch right; any other position slides it left.
        activity.currentPage = position;
        switchButton.slideTo(position == 1);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }
}
