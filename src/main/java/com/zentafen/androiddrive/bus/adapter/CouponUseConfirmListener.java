/*
 * Dialog confirm handler reached from CouponUseListener. It selects the coupon through that
 * listener's adapter, returns the selection under "coupon_data" with result code 0 and finishes
 * the activity. Unlike the direct path, it adds no index or is_click extras.
 */
package com.zentafen.androiddrive.bus.adapter;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.bus.model.CouponAvailable;

/**
 * confirm listener
 */
class CouponUseConfirmListener implements View.OnClickListener {
	final CouponUseListener useListener;
	private final CouponAvailable coupon;

	CouponUseConfirmListener(CouponUseListener couponUseListener,
			CouponAvailable entry) {
		useListener = couponUseListener;
		coupon = entry;
	}

	@Override
	public void onClick(View v) {
		useListener.adapter.selectCoupon(coupon.getId());
		Intent intent = new Intent();
		intent.putExtra("coupon_data", useListener.adapter.getSelectedCoupon());
		useListener.adapter.activity.setResult(0, intent);
		useListener.adapter.activity.finish();
	}

}
