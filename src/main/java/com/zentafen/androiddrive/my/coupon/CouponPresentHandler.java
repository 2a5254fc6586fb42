/*
 * A Handler that holds the coupon present activity; its handleMessage ignores every message it
 * receives.
 */
package com.zentafen.androiddrive.my.coupon;

import android.os.Handler;
import android.os.Message;

class CouponPresentHandler extends Handler {
	final CouponPresentActivity activity;

	CouponPresentHandler(CouponPresentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
	}
}
