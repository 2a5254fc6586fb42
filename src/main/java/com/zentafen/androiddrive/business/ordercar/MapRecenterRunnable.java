package com.zentafen.androiddrive.business.ordercar;

import com.baidu.mapapi.model.LatLng;

/**
 * Moves the waiting map to the order's start point and starts its entry animation there.
 */
class MapRecenterRunnable implements Runnable {
    final UserDecideActivity activity;

    MapRecenterRunnable(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mapFragment.showPickupPoint(new LatLng(activity.orderData.expectStartPosition.latitude,
                activity.orderData.expectStartPosition.longitude));
    }
}
