/*
 * On every broadcast it receives, it shows a cancelable dialog with a fixed cancellation notice
 * and one button. The button's listener gets this receiver so it can reach the select activity.
 */
package com.zentafen.androiddrive.my.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentafen.androiddrive.view.CommonDialog;

class CouponCancelReceiver extends BroadcastReceiver {
	
	final CouponSelectActivity activity;

	CouponCancelReceiver(CouponSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CommonDialog.showCancelableDialog(context, "非常遗憾,由于您还没有确认,本次服务已取消", "知道了", new CouponCancelClickListener(this), false);
	}
}
