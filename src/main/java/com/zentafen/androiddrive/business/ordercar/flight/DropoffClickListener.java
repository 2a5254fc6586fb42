/*
 * Opens the airport picker when the destination is clicked, first logging an "end" event through
 * the fragment's trackEvent; the pick returns to the fragment as request code 141.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

/**
 * 单击目的地的事件监听器
 */
class DropoffClickListener implements View.OnClickListener {

	final OrderCarFlightFragment orderCarFlightFragment;

	DropoffClickListener(OrderCarFlightFragment orderCarFlightFragment) {
		this.orderCarFlightFragment = orderCarFlightFragment;
	}

	/**
	 * 点击时的事件
	 */
	@Override
	public void onClick(View v) {
		orderCarFlightFragment.trackEvent(orderCarFlightFragment, "end");
		orderCarFlightFragment.selectAirport();
	}

}
