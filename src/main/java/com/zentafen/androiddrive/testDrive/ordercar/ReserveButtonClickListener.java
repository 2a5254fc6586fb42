package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

/**
 * End-address click listener.
 */
class ReserveButtonClickListener implements View.OnClickListener {

    final OrderCarShiJiaReserveActivity activity;

    ReserveButtonClickListener(OrderCarShiJiaReserveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each tap calls chooseEndAddress. Nothing here guards against repeated taps.
        activity.chooseEndAddress();
    }
}
