package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

/**
 * Close button click listener.
 */
class ReserveCloseClickListener implements View.OnClickListener {

    final OrderCarShiJiaReserveActivity activity;

    ReserveCloseClickListener(OrderCarShiJiaReserveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the screen without choosing an address.
        activity.finish();
    }
}
