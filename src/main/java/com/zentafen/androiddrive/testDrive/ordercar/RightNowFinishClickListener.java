/*
 * Click listener that closes the immediate-order activity by calling finish on it, with no further
 * checks.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

class RightNowFinishClickListener implements View.OnClickListener {
    final OrderCarShiJiaRightNowActivity activity;

    RightNowFinishClickListener(OrderCarShiJiaRightNowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
