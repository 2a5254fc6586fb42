package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

/**
 * Forwards every click to chooseStartAddress of the activity it holds.
 */
class ReserveClickListener implements View.OnClickListener {

    final OrderCarShiJiaReserveActivity activity;
    ReserveClickListener(OrderCarShiJiaReserveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.chooseStartAddress();
    }
}
