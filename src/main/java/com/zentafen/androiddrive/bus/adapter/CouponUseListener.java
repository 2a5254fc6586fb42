/*
 * Handles a tap on a selectable coupon row. If the activity was opened with the journey tag extra,
 * it asks for confirmation in a dialog and leaves the selection to CouponUseConfirmListener.
 * Otherwise it selects at once and finishes with the coupon, its row position and a click marker.
 */
package com.zentafen.androiddrive.bus.adapter;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.bus.model.CouponAvailable;
import com.zentafen.androiddrive.view.CommonDialog;

/**
 * Coupon use listener
 */
class CouponUseListener implements View.OnClickListener {
	final CouponSelectAdapter adapter;
	private final CouponAvailable coupon;
	private final int position;

	CouponUseListener(CouponSelectAdapter adapter, CouponAvailable entry,
			int index) {
		this.adapter = adapter;
		coupon = entry;
		position = index;
	}

	@Override
	public void onClick(View v) {

		if (adapter.activity.getIntent().hasExtra(
				CurrentJourneyActivity.journeyActivityTag)) {
			// 确认使用优惠券
			String amount = "";

			// Only types 2 and 3 add an amount to the prompt: face value 20 gives 20元, while 85
			// becomes 8.5折 through float division and 80 prints as 8.0折. Other types leave the
			// amount empty.
			if (coupon.getCouponType() == 2) {
				amount = coupon.getFaceValue() + "元";
			} else if (coupon.getCouponType() == 3) {
				float discount = Float.parseFloat(coupon.getFaceValue() + "");
				amount = discount / 10.0f + "折";
			}

			CommonDialog.showDialog(adapter.activity, "确认使用" + amount
					+ coupon.getCouponName(), "取消", "确认", null,
					new CouponUseConfirmListener(this, coupon));
		} else {
			adapter.selectCoupon(coupon.getId());
			Intent intent = new Intent();
			intent.putExtra("coupon_data", adapter.getSelectedCoupon());
			intent.putExtra("index", position);
			intent.putExtra("is_click", true);
			adapter.activity.setResult(0, intent);
			adapter.activity.finish();
		}

	}
}
