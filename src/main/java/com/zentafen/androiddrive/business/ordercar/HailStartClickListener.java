/*
 * Handles a click on the start address of the immediate order screen.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;

class HailStartClickListener implements View.OnClickListener {
    final OrderCarRightNowActivity activity;

    HailStartClickListener(OrderCarRightNowActivity orderCarRightNowActivity) {
        this.activity = orderCarRightNowActivity;
    }

    @Override
    public void onClick(View v) {
        // Umeng analytics records a "hail_start" event before the activity's start address handler
        // runs.
        com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "hail_start");
        this.activity.onStartAddressClick();
    }
}
