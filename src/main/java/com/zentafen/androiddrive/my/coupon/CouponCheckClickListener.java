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
        // Toggles the flag on the shared entry itself, then redraws the whole list so every row
        // shows the change.
        coupon.setSelected(!coupon.isSelected());
        adapter.notifyDataSetChanged();
    }

}
