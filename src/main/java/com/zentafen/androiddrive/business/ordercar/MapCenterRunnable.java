package com.zentafen.androiddrive.business.ordercar;

import com.baidu.mapapi.model.LatLng;

/**
 * Switches the map to its interactive mode, marks the start point and shows the drivers of the
 * selected car types.
 */
class MapCenterRunnable implements Runnable {
    final UserDecideActivity activity;

    MapCenterRunnable(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mapFragment.setMode(33);
        LatLng start = new LatLng(activity.orderData.expectStartPosition.latitude,
                activity.orderData.expectStartPosition.longitude);
        try {
            activity.mapFragment.showStartMarker(start);
            activity.mapFragment.refreshMarkers(activity.filteredDrivers, false, activity.selectedCarTypeIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
