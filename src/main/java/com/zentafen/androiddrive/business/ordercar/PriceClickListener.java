/*
 * Forwards a click to OrderCarRightNowActivity.onTimeClick and keeps no state of its own.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

class PriceClickListener implements View.OnClickListener {
    final OrderCarRightNowActivity activity;

    PriceClickListener(OrderCarRightNowActivity orderCarRightNowActivity) {
        this.activity = orderCarRightNowActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onTimeClick();
    }
}
