/*
 * Closes the flight query screen when its close control is clicked, by finishing the activity.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

/**
 * 关闭航班信息时的事件监听器
 */
class FlightInfoCloseListener implements View.OnClickListener {

	private final QueryFlightInfoActivity activity;

	FlightInfoCloseListener(QueryFlightInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * 关闭时的事件
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
