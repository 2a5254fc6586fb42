/*
 * Forwards a click to OrderCarRightNowActivity.onEndAddressClick and keeps no state of its own.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final OrderCarRightNowActivity activity;

    RetryClickListener(OrderCarRightNowActivity orderCarRightNowActivity) {
        this.activity = orderCarRightNowActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onEndAddressClick();
    }
}
