package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

/**
 * Forwards taps to chooseEndAddress on the immediate-order activity; holds a strong reference to
 * it.
 */
class RightNowSecondClickListener implements View.OnClickListener {
    final OrderCarShiJiaRightNowActivity activity;

    RightNowSecondClickListener(OrderCarShiJiaRightNowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.chooseEndAddress();
    }
}
