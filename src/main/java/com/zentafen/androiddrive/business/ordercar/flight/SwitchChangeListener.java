/*
 * Drives the view pager from the two-sided switch: left shows page 0 and right shows page 1, each
 * with a smooth scroll.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import com.zentafen.androiddrive.view.SwitchButtonView;

class SwitchChangeListener implements SwitchButtonView.SwitchListener {
	final OrderCarPlaneActivity activity;
	
	SwitchChangeListener(OrderCarPlaneActivity orderCarPlaneActivity) {
		this.activity = orderCarPlaneActivity;
	}

	@Override
	public void onLeftSelected() {
		// Scrolling is turned on only around this move and turned off right after, so the pager is
		// left with scrolling off.
		activity.viewPager.setIsCanScroll(true);
		activity.viewPager.setCurrentItem(0, true);
		activity.viewPager.setIsCanScroll(false);
	}

	@Override
	public void onRightSelected() {
		// This uses the same on-move-off sequence as the left side, targeting page 1.
		activity.viewPager.setIsCanScroll(true);
		activity.viewPager.setCurrentItem(1, true);
		activity.viewPager.setIsCanScroll(false);
	}

}
