/*
 * Handles a row checkbox click. It makes this coupon the adapter's selection, then redraws the
 * list, because this adapter's setSelectedId does not notify on its own.
 */
package com.zentafen.androiddrive.my.coupon;

import android.view.View;

import com.zentafen.androiddrive.business.model.CouponEntry;

class CouponCheckListener implements View.OnClickListener {
	final CouponListAdapter adapter;
	private final CouponEntry coupon;

	CouponCheckListener(CouponListAdapter adapter, CouponEntry coupon) {
		this.adapter = adapter;
		this.coupon = coupon;
	}

	@Override
	public void onClick(View v) {
		adapter.setSelectedId(coupon.getId());
		adapter.notifyDataSetChanged();
	}
}
