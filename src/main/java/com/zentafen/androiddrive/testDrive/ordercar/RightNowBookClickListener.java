package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

/**
 * Forwards taps to chooseStartAddress; holds the activity for as long as the view keeps this listener.
 */
class RightNowBookClickListener implements View.OnClickListener {
    final OrderCarShiJiaRightNowActivity activity;

    RightNowBookClickListener(OrderCarShiJiaRightNowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.chooseStartAddress();
    }
}
