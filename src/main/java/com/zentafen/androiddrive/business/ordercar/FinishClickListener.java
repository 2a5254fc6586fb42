/*
 * Closes OrderCarRightNowActivity when the view is clicked; the listener keeps no state.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final OrderCarRightNowActivity activity;

    FinishClickListener(OrderCarRightNowActivity orderCarRightNowActivity) {
        this.activity = orderCarRightNowActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
