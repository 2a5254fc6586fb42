/*
 * Opens the pickup address picker when the start field is clicked, after logging a "start" event
 * through the fragment's trackEvent; the result returns as request code 1.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

/**
 * 出发地点被点击时的事件监听器。
 */
class PickupClickListener implements View.OnClickListener {

	final OrderCarFlightFragment orderCarFlightFragment;

	PickupClickListener(OrderCarFlightFragment orderCarFlightFragment) {
		this.orderCarFlightFragment = orderCarFlightFragment;
	}

	/**
	 * 当单击事件出现时
	 */
	@Override
	public void onClick(View v) {
		orderCarFlightFragment.trackEvent(orderCarFlightFragment, "start");
		orderCarFlightFragment.selectStartAddress();
	}

}
