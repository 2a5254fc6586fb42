/*
 * Row click listener that reports this row's car to carListener as selected and does nothing when
 * no listener is set. The car is fixed when bindViewHolder creates the listener.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.business.ordercar.DriverInfo;

class ItemClickListener implements View.OnClickListener {
    final DecideCarItemBinder owner;
    private final DriverInfo car;

    ItemClickListener(DecideCarItemBinder decideCarItemBinder, DriverInfo driverInfo) {
        owner = decideCarItemBinder;
        car = driverInfo;
    }

    @Override
    public void onClick(View view) {
        if (owner.carListener != null) {
            owner.carListener.onCarSelected(car);
        }
    }
}
