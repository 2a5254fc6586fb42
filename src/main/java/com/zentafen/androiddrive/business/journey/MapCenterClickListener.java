/*
 * Recenters the map from the order status: statuses 1 and 5 go to the order's expected start
 * position, 2 and 4 to the device location, and 3 alternates between redrawing the overlays and
 * centering on the device. The mapReady flag is flipped after every tap, whatever the status, and
 * any other status only flips it.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

class MapCenterClickListener implements android.view.View.OnClickListener {
    final CurrentJourneyActivity activity;

    MapCenterClickListener(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (activity.orderStatus) {
            case 1:
                // Both coordinates must exceed 1.0, so a null position, 0.0/0.0 or negative values
                // are skipped and the map does not move.
                if (activity.journeyOrder.expectStartPosition != null && activity.journeyOrder.expectStartPosition.latitude > 1.0D && activity.journeyOrder.expectStartPosition.longitude > 1.0D) {
                    LatLng latlng = new LatLng(activity.journeyOrder.expectStartPosition.latitude, activity.journeyOrder.expectStartPosition.longitude);
                    activity.mapFragment.animateMapStatus(latlng);
                }
                break;
            case 2:
                if (activity.currentLocation != null && activity.currentLocation.getLatitude() > 1.0D && activity.currentLocation.getLongitude() > 1.0D) {
                    LatLng latlng = new LatLng(activity.currentLocation.getLatitude(), activity.currentLocation.getLongitude());
                    activity.mapFragment.animateMapStatus(latlng);
                }
                break;
            case 3:
                // With mapReady true the overlays are redrawn, and the flip below makes the next
                // tap center on the device instead; the tap after that redraws again.
                if (activity.mapReady) {
                    activity.drawMapOverlays();
                } else {
                    if (activity.currentLocation != null && activity.currentLocation.getLatitude() > 1.0D && activity.currentLocation.getLongitude() > 1.0D) {
                        LatLng latlng = new LatLng(activity.currentLocation.getLatitude(), activity.currentLocation.getLongitude());
                        activity.mapFragment.animateMapStatus(latlng);
                    }
                }
                break;
            case 4:
                if (activity.currentLocation != null && activity.currentLocation.getLatitude() > 1.0D && activity.currentLocation.getLongitude() > 1.0D) {
                    LatLng latlng = new LatLng(activity.currentLocation.getLatitude(), activity.currentLocation.getLongitude());
                    activity.mapFragment.animateMapStatus(latlng);
                }
                break;
            case 5:
                if (activity.journeyOrder.expectStartPosition != null && activity.journeyOrder.expectStartPosition.latitude > 1.0D && activity.journeyOrder.expectStartPosition.longitude > 1.0D) {
                    LatLng latlng = new LatLng(activity.journeyOrder.expectStartPosition.latitude, activity.journeyOrder.expectStartPosition.longitude);
                    activity.mapFragment.animateMapStatus(latlng);
                }
                break;
        }
        // Because the flip also runs for statuses 1, 2, 4 and 5, taps there change which branch
        // status 3 takes next.
        activity.mapReady = !activity.mapReady;

    }

}
