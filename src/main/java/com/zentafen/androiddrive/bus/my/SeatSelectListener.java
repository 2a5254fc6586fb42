/*
 * Wheel-picker listener that passes the chosen index to the line detail activity's
 * onBookingDateSelected.
 */
package com.zentafen.androiddrive.bus.my;

import com.zentafen.androiddrive.bus.picker.SingleWheelPopup;

class SeatSelectListener implements SingleWheelPopup.IndexSelectedListener {

    final BusLineDetailInfoActivity activity;

    SeatSelectListener(BusLineDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexSelected(int index) {
        activity.onBookingDateSelected(index);
    }
}
