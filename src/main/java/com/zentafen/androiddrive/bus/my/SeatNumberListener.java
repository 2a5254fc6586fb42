/*
 * Wheel-picker listener that passes the chosen index to the line detail activity's
 * onBusTimeSelected.
 */
package com.zentafen.androiddrive.bus.my;

import com.zentafen.androiddrive.bus.picker.SingleWheelPopup;

class SeatNumberListener implements SingleWheelPopup.IndexSelectedListener {

    final BusLineDetailInfoActivity activity;

    SeatNumberListener(BusLineDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexSelected(int index) {
        activity.onBusTimeSelected(index);
    }
}
