/*
 * Handles a tap on a usable coupon's check area. If the coupon has a positive id and the screen
 * was opened with the journey tag extra, it asks for confirmation and hands the coupon to
 * CouponSelectClickListener. Otherwise it selects the coupon at once, returns it in the result
 * intent and finishes the screen.
 */
package com.zentafen.androiddrive.my.coupon;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.view.CommonDialog;

class CouponUseClickListener implements View.OnClickListener {
	
	final CouponSelectAdapter adapter;
	private final CouponAvailableEntry coupon;

	CouponUseClickListener(CouponSelectAdapter adapter, CouponAvailableEntry coupon) {
		this.adapter = adapter;
		this.coupon = coupon;
	}

	@Override
	public void onClick(View view) {
		// If the coupon has an id and the screen was opened from the current journey, the user
		// confirms first. Otherwise the coupon is selected and returned at once.
		if (coupon.getId() > 0 && adapter.activity.getIntent().hasExtra(CurrentJourneyActivity.journeyActivityTag) ) {
			// Type 2 labels the formatted face value in yuan. Type 3 divides the face value by 10
			// first, so 85 is formatted from 8.5. Any other type gets an empty label.
			String couponTypeLabel = coupon.getCouponType() == 2 ? CommonUtils.formatMoney(Float.parseFloat(coupon.getFaceValue() + "")) + "元优惠券"
					: (coupon.getCouponType() == 3 ? CommonUtils.formatMoney(Float.parseFloat(coupon.getFaceValue() + "") / 10) + "折优惠券" : "");
			CommonDialog.showDialog(adapter.activity, "确认使用" + couponTypeLabel,
					"取消", "确认", null, new CouponSelectClickListener(this, coupon));
		} else {
			adapter.setSelectedId(coupon.getId());
			Intent data = new Intent();
			// The key is CouponSelectActivity's simple class name, and setSelectedId has already
			// redrawn the list. getSelectedCoupon returns the first coupon with this id, which may
			// be an earlier duplicate.
			data.putExtra(CouponSelectActivity.class.getSimpleName(), adapter.getSelectedCoupon());
			adapter.activity.setResult(0, data);
			adapter.activity.finish();
		}
	}
}
