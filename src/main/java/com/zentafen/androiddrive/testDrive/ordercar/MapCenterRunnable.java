/*
 * Switches the map to mode 33, places the start marker at the order's expected start position and
 * redraws the filtered drivers' markers using the selected car ids.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import com.baidu.mapapi.model.LatLng;

class MapCenterRunnable implements Runnable {
    final TestDriveUserDecideActivity activity;

    MapCenterRunnable(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // expectStartPosition must be non-null here, because this line is outside the try block.
        this.activity.mapFragment.setMode(33);
        LatLng latLng = new LatLng(this.activity.orderInfo.expectStartPosition.latitude, this.activity.orderInfo.expectStartPosition.longitude);
        // Any exception from drawing the markers is printed and dropped, so the runnable still
        // ends normally.
        try {
            this.activity.mapFragment.showStartMarker(latLng);
            this.activity.mapFragment.refreshMarkers(this.activity.filteredDrivers, false, this.activity.selectedCarIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
