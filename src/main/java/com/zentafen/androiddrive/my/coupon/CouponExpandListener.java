/*
 * Toggles the coupon's used flag, which the list adapters read as the row's expanded state. It
 * then redraws so the description panel opens or closes.
 */
package com.zentafen.androiddrive.my.coupon;

import android.view.View;

import com.zentafen.androiddrive.business.model.CouponEntry;

class CouponExpandListener implements View.OnClickListener {
	final CouponListAdapter adapter;
	private final CouponEntry coupon;

	CouponExpandListener(CouponListAdapter adapter, CouponEntry coupon) {
		this.adapter = adapter;
		this.coupon = coupon;
	}

	@Override
	public void onClick(View v) {
		coupon.setUsed(!coupon.isUsed());
		adapter.notifyDataSetChanged();
	}
}
