/*
 * Closes the flight-number list screen by finishing its activity when the close control is
 * clicked.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

/** 关闭查询的航班信息的时的事件监听器 */
class FlightListCloseListener implements View.OnClickListener {

	private final QueryFlightListActivity activity;

	FlightListCloseListener(QueryFlightListActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick方法是针对点击事件的监听器，在这个方法中是关闭activity界面
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
