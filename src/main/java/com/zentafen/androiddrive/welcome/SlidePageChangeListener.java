package com.zentafen.androiddrive.welcome;

import android.support.v4.view.ViewPager;

/**
 * Keeps SlideActivity.position on the page shown. A drag on the last page that moves nothing (a
 * pull past its end) ends the guide as the enter button does.
 */
class SlidePageChangeListener implements ViewPager.OnPageChangeListener {

	final SlideActivity activity;
	private boolean moved;

	SlidePageChangeListener(SlideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (offsetPixels != 0) {
			moved = true;
		}
	}

	@Override
	public void onPageSelected(int position) {
		activity.position = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			moved = false;
		} else if (state == ViewPager.SCROLL_STATE_IDLE && !moved
				&& activity.position == activity.lastIndex) {
			activity.goToMain();
		}
	}
}
