/*
 * Click listener given to the single-button dialog that FlightInfoCallback shows when a flight
 * lookup fails.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

/**
 * 对话框按钮的点击监听器
 */
class DismissClickListener implements View.OnClickListener {

	final FlightInfoCallback owner;

	DismissClickListener(FlightInfoCallback owner) {
		this.owner = owner;
	}

	/**
	 * 空方法体
	 */
	@Override
	public void onClick(View v) {
	}

}
