/*
 * Opens the rider picker from the flight order form, gated on login: a logged-out user is sent to
 * login instead, otherwise the order's current passenger name and phone go along as "name" and
 * "num".
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.journey.ChangePassengerActivity;

/**
 * 当改变乘车人被单击时的事件监听器
 */
class ChangePassengerClickListener implements View.OnClickListener {

	final OrderCarFlightFragment orderCarFlightFragment;

	ChangePassengerClickListener(OrderCarFlightFragment orderCarFlightFragment) {
		this.orderCarFlightFragment = orderCarFlightFragment;
	}

	/**
	 * 重载单击监听器
	 */
	@Override
	public void onClick(View v) {
		if (!ZentafenApplication.getInstance().getLoggedIn()){
			orderCarFlightFragment.goToLogin();
			return;
		}
	    // The fragment's onActivityResult reads the picked rider back and writes it into the same
	    // orderEntity fields.
	    Intent intent = new Intent(orderCarFlightFragment.getActivity(), ChangePassengerActivity.class);
	    intent.putExtra("name", orderCarFlightFragment.orderEntity.passengerName);
	    intent.putExtra("num", orderCarFlightFragment.orderEntity.passengerPhone);
	    // The current rider's name, number and sms flag are sent along. The result returns as
	    // request code 273, which needs RESULT_OK.
	    intent.putExtra("sms", orderCarFlightFragment.smsFlag);
		
	    orderCarFlightFragment.startActivityForResult(intent, 273);
	}

}
