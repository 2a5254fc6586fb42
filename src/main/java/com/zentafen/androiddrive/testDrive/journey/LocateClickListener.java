/*
 * Moves the journey map to the point that matters for the current journey status. Statuses 1 and 5
 * use the expected start and statuses 2 and 4 use the driver's last location. Status 3 alternates
 * between showing all markers and centring on the driver. A latitude or longitude of 1.0 or less
 * is treated as unset and skipped.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

class LocateClickListener implements View.OnClickListener {
    final TestDriveCurrentJourneyActivity activity;

    LocateClickListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.journeyStatus == 1) {
            if (activity.order.expectStartPosition != null && activity.order.expectStartPosition.latitude > 1.0d && activity.order.expectStartPosition.longitude > 1.0d) {
                activity.mapFragment.animateMapStatus(new LatLng(activity.order.expectStartPosition.latitude, activity.order.expectStartPosition.longitude));
            }
        } else if (activity.journeyStatus == 2) {
            if (activity.driverLocation != null && activity.driverLocation.getLatitude() > 1.0d && activity.driverLocation.getLongitude() > 1.0d) {
                activity.mapFragment.animateMapStatus(new LatLng(activity.driverLocation.getLatitude(), activity.driverLocation.getLongitude()));
            }
        } else if (activity.journeyStatus == 3) {
            // dataLoaded flips at the end of every click, so taps in status 3 alternate. For
            // example, false centres the map on the driver, and the next tap, now true, shows the
            // markers.
            if (activity.dataLoaded) {
                activity.showMapMarkers();
            } else if (activity.driverLocation != null && activity.driverLocation.getLatitude() > 1.0d && activity.driverLocation.getLongitude() > 1.0d) {
                activity.mapFragment.animateMapStatus(new LatLng(activity.driverLocation.getLatitude(), activity.driverLocation.getLongitude()));
            }
        } else if (activity.journeyStatus == 4) {
            if (activity.driverLocation != null && activity.driverLocation.getLatitude() > 1.0d && activity.driverLocation.getLongitude() > 1.0d) {
                activity.mapFragment.animateMapStatus(new LatLng(activity.driverLocation.getLatitude(), activity.driverLocation.getLongitude()));
            }
        } else if (activity.journeyStatus == 5 && activity.order.expectStartPosition != null && activity.order.expectStartPosition.latitude > 1.0d && activity.order.expectStartPosition.longitude > 1.0d) {
            activity.mapFragment.animateMapStatus(new LatLng(activity.order.expectStartPosition.latitude, activity.order.expectStartPosition.longitude));
        }
        // Runs after every branch, including statuses where the map did not move, so the toggle
        // also changes in statuses 1, 2, 4 and 5.
        activity.dataLoaded = !activity.dataLoaded;
    }
}
