/*
 * Click listener for the order-timeout dialog built by AbroadCreditHandler. It opens
 * MyOrderActivity from the handler's activity with no extras or flags, leaving the current
 * activity in place.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.MyOrderActivity;

class MyOrderNavListener implements android.view.View.OnClickListener {

	final AbroadCreditHandler handler;

	MyOrderNavListener(AbroadCreditHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.handler.activity, MyOrderActivity.class);
		this.handler.activity.startActivity(intent);
	}
}
