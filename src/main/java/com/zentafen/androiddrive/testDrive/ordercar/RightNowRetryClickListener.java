package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

/**
 * Forwards taps to showTimePicker; holds the activity for as long as the view keeps this listener.
 */
class RightNowRetryClickListener implements View.OnClickListener {
    final OrderCarShiJiaRightNowActivity activity;

    RightNowRetryClickListener(OrderCarShiJiaRightNowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showTimePicker();
    }
}
