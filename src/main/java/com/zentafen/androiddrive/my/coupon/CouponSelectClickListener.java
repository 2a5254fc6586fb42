/*
 * Handles a tap on a coupon row in the selection list. It records the coupon's id as the adapter's
 * selection, returns the adapter's selected coupon to the calling screen in a result intent, and
 * closes the activity.
 */
package com.zentafen.androiddrive.my.coupon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.model.CouponAvailableEntry;

class CouponSelectClickListener implements View.OnClickListener {
    final CouponUseClickListener listener;
    private final CouponAvailableEntry coupon;

	CouponSelectClickListener(CouponUseClickListener listener, CouponAvailableEntry coupon) {
		this.listener = listener;
		this.coupon = coupon;
	}

	@Override
	public void onClick(View v) {
		listener.adapter.setSelectedId(coupon.getId());

		Intent data = new Intent();
		data.putExtra(CouponSelectActivity.class.getSimpleName(),
				listener.adapter.getSelectedCoupon());

		// The result code is RESULT_CANCELED even though a coupon is attached under the key named
		// after CouponSelectActivity.
		listener.adapter.activity.setResult(Activity.RESULT_CANCELED, data);
		listener.adapter.activity.finish();
	}

}
