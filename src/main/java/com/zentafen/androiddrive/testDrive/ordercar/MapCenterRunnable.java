package com.zentafen.androiddrive.testDrive.ordercar;

import com.baidu.mapapi.model.LatLng;

class MapCenterRunnable implements Runnable {
    final TestDriveUserDecideActivity activity;

    MapCenterRunnable(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // startLocation must be non-null here, because this line is outside the try block.
        this.activity.mapFragment.setMapMode(33);
        LatLng latLng = new LatLng(this.activity.orderInfo.startLocation.latitude, this.activity.orderInfo.startLocation.longitude);
        try {
            this.activity.mapFragment.setCenter(latLng);
            this.activity.mapFragment.showDrivers(this.activity.filteredDrivers, false, this.activity.selectedCarIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
