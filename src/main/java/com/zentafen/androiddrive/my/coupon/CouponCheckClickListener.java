package com.zentafen.androiddrive.my.coupon;

import android.view.View;

import com.zentafen.androiddrive.business.model.CouponAvailableEntry;

class CouponCheckClickListener implements View.OnClickListener {
    private final CouponAvailableEntry coupon;
    final CouponSelectAdapter adapter;

	CouponCheckClickListener(CouponSelectAdapter adapter, CouponAvailableEntry coupon) {
        this.adapter = adapter;
        this.coupon = coupon;
    }

    @Override
    public void onClick(View v) {
        // Toggles the used flag, which the adapter shows as the expanded state, on the shared entry
        // itself, then redraws the whole list so every row shows the change.
        coupon.setUsed(!coupon.isUsed());
        adapter.notifyDataSetChanged();
    }

}
