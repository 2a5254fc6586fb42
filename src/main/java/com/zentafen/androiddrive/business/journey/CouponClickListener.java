package com.zentafen.androiddrive.business.journey;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.view.BindCreditCardPopup;
import com.zentafen.androiddrive.view.CouponPopup;

class CouponClickListener implements View.OnClickListener {
    final CurrentJourneyActivity activity;

    CouponClickListener(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ZentafenApplication.getInstance(), "trip_chat_coupon");
        // The order of checks matters. A pending card binding ("1") takes precedence over an applied
        // one (couponId > 0), and coupons load only when neither holds.
        if ("1".equals(this.activity.journeyOrder.needBindCard)) {
            new BindCreditCardPopup(this.activity).show();
        } else if (this.activity.journeyOrder.couponId > 0) {
            new CouponPopup(this.activity).show();
        } else {
            this.activity.loadCoupons();
        }
    }
}
