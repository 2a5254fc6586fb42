package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

/**
 * Forwards taps to showTimePicker on the owning reservation activity; keeps a strong reference to it.
 */
class ReserveClickListener2 implements View.OnClickListener {
    final OrderCarShiJiaReserveActivity activity;

    ReserveClickListener2(OrderCarShiJiaReserveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showTimePicker();
    }
}
