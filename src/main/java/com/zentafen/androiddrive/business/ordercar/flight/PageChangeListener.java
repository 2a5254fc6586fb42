/*
 * Keeps OrderCarPlaneActivity's state in step with the view pager: each selected page is stored in
 * currentPage and the switch is slid to match.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final OrderCarPlaneActivity activity;
	
	PageChangeListener(OrderCarPlaneActivity orderCarPlaneActivity) {
		this.activity = orderCarPlaneActivity;
	}

	@Override
	public void onPageSelected(int position) {
    	activity.currentPage = position;
    	// Page 1 slides the switch to its true side; any other page, such as 0, slides it to
    	// false.
    	activity.switchButton.slideTo(position == 1);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

}
