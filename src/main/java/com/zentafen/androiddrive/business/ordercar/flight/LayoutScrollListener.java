/*
 * Moves the activity's view pager to a stored page after the next global layout pass,
 * unregistering itself first so the move happens once.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.ViewTreeObserver;

class LayoutScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final OrderCarPlaneActivity activity;
	private final int position;

	LayoutScrollListener(OrderCarPlaneActivity orderCarPlaneActivity, int position) {
		this.activity = orderCarPlaneActivity;
		this.position = position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// Removal goes through the decor view's observer, so the listener must be registered on
		// that same observer.
		activity.getWindow().getDecorView().getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		activity.viewPager.setCurrentItem(this.position, true);
	}

}
