package com.zentafen.androiddrive.business.ordercar;

import com.zentafen.androiddrive.business.ordercar.carlist.OrderCarListAdapter;

/**
 * Driver card on the tool bar: tapping the card chooses the driver, tapping the head opens the
 * driver's profile.
 */
class CarItemListenerAdapter implements OrderCarListAdapter.OnCarSelectListener {
    final UserDecideActivity activity;

    CarItemListenerAdapter(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCarSelected(DriverInfo bean) {
        activity.selectDriver(bean);
    }

    @Override
    public void onCarDetailClicked(DriverInfo bean) {
        activity.showDriverDetail(bean);
    }
}
