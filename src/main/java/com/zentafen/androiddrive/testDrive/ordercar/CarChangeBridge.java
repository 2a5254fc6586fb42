/*
 * Forwards the car list adapter's two events to the decide activity: a selection goes to
 * selectDriver and a detail tap to showDriverDetail, with the DriverInfo passed unchanged.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.business.ordercar.carlist.OrderCarListAdapter;

/**
 * Bridge listener for car selections and detail clicks.
 */
class CarChangeBridge implements OrderCarListAdapter.OnCarSelectListener {

    final TestDriveUserDecideActivity activity;

    CarChangeBridge(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCarSelected(DriverInfo item) {
        activity.selectDriver(item);
    }

    @Override
    public void onCarDetailClicked(DriverInfo item) {
        activity.showDriverDetail(item);
    }
}
