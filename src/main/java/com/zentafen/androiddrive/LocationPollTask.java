/*
 * Runnable that polls the activity's location manager for a last known location, reposting itself
 * every second through the delay handler while loadAttempts stays above zero. It then sends a
 * location request with whatever it got.
 */
package com.zentafen.androiddrive;

import com.baidu.location.BDLocation;
import com.zentafen.androiddrive.utils.CommonUtils;

/**
 * Polls for the last known location once a second while attempts remain.
 */
class LocationPollTask implements Runnable {
    final MainActivity activity;

    LocationPollTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BDLocation location = activity.locationManager.getLastKnownLocation();
        // For example, with loadAttempts at 3, the first two misses repost. The third drops the
        // count to 0, so the request is sent with a null location.
        if (location == null) {
            activity.loadAttempts--;
            if (activity.loadAttempts > 0) {
                activity.delayHandler.postDelayed(this, 1000L);
                return;
            }
        }
        activity.loadAttempts = 0;
        CommonUtils.sendLocationRequest(location, activity.delayHandler);
    }
}
