/*
 * Handles the coupon row: logs the "info_discount" event, then opens coupon selection, whose
 * result returns to onActivityResult under request code 19.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class CouponClickListener implements View.OnClickListener {
    final ConfirmOrderFragment fragment;

    CouponClickListener(ConfirmOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this.fragment.getActivityRef(), "info_discount");
        this.fragment.openCouponSelect();
    }
}
