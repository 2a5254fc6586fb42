/*
 * Shows the fragment's time picker when the time row is clicked, after logging a "time" event
 * through trackEvent.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

/**
 * 当时间被单击时的事件监听器
 */
class TimeClickListener implements View.OnClickListener {

	final OrderCarFlightFragment orderCarFlightFragment;

	TimeClickListener(OrderCarFlightFragment orderCarFlightFragment) {
		this.orderCarFlightFragment = orderCarFlightFragment;
	}

	/**
	 * 单击时的事件
	 */
	@Override
	public void onClick(View v) {
		orderCarFlightFragment.trackEvent(orderCarFlightFragment, "time");
		orderCarFlightFragment.showTimePicker();
	}

}
