/*
 * Handles the button of the cancellation dialog. It returns to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, then finishes the coupon select screen that it reaches through the
 * receiver.
 */
package com.zentafen.androiddrive.my.coupon;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.MainActivity;

class CouponCancelClickListener implements View.OnClickListener {
	
	final CouponCancelReceiver receiver;

	CouponCancelClickListener(CouponCancelReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(receiver.activity, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		receiver.activity.startActivity(intent);
		receiver.activity.finish();
	}
}
