package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.business.ordercar.DriverInfo;

/**
 * A tap on the info area asks for this driver's detail; if no carListener is set, nothing
 * happens.
 */
class ItemSecondaryClickListener implements View.OnClickListener {
    final DecideCarItemBinder owner;
    private final DriverInfo car;

    ItemSecondaryClickListener(DecideCarItemBinder decideCarItemBinder, DriverInfo driverInfo) {
        owner = decideCarItemBinder;
        car = driverInfo;
    }

    @Override
    public void onClick(View view) {
        if (owner.carListener != null) {
            owner.carListener.onCarDetailClicked(car);
        }
    }
}
