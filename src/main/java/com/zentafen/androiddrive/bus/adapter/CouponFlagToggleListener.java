/*
 * Click handler for CouponSelectAdapter rows: flipping the coupon's used flag changes what
 * setArrowState shows, and notifyDataSetChanged rebinds the list so the description area opens or
 * closes.
 */
package com.zentafen.androiddrive.bus.adapter;

import android.view.View;

import com.zentafen.androiddrive.bus.model.CouponAvailable;

/**
 * Expand button listener
 */
class CouponFlagToggleListener implements View.OnClickListener {
	final CouponSelectAdapter adapter;
	private final CouponAvailable coupon;

	CouponFlagToggleListener(CouponSelectAdapter adapter, CouponAvailable entry) {
		this.adapter = adapter;
		coupon = entry;
	}

	@Override
	public void onClick(View v) {
		// toggle
		coupon.setUsed(!coupon.isUsed());
		adapter.notifyDataSetChanged();
	}

}
