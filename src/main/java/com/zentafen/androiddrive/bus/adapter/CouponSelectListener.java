/*
 * Checkbox handler for CouponListAdapter: it marks this coupon as the only checked one by id, then
 * refreshes the list, since selectCoupon there does not redraw.
 */
package com.zentafen.androiddrive.bus.adapter;

import android.view.View;

import com.zentafen.androiddrive.business.model.CouponEntry;

/**
 * check listener
 */
class CouponSelectListener implements View.OnClickListener {
	final CouponListAdapter adapter;
	private final CouponEntry coupon;

	CouponSelectListener(CouponListAdapter adapter, CouponEntry entry) {
		this.adapter = adapter;
		coupon = entry;
	}

	@Override
	public void onClick(View v) {
		adapter.selectCoupon(coupon.getId());
		adapter.notifyDataSetChanged();
	}

}
