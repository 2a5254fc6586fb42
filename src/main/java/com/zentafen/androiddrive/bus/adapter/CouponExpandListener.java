/*
 * Click handler that flips a coupon's used flag, which CouponListAdapter reads as the row's
 * expanded state, then asks the adapter to redraw so the detail area opens or closes.
 */
package com.zentafen.androiddrive.bus.adapter;

import android.view.View;

import com.zentafen.androiddrive.business.model.CouponEntry;

/**
 * Expand button listener
 */
class CouponExpandListener implements View.OnClickListener {
	final CouponListAdapter adapter;
	private final CouponEntry coupon;

	CouponExpandListener(CouponListAdapter adapter, CouponEntry entry) {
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
