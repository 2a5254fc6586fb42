package com.zentafen.androiddrive.business.home;

import android.view.View;

/**
 * Shows the center marker and starts its animation.
 * This class is not for user to use directly.
 */
class NearCarShowRadarTask implements Runnable {
    final NearCarActivity activity;

    NearCarShowRadarTask(NearCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.centerMarker.setVisibility(View.VISIBLE);
        activity.centerMarker.startBounce(2000L);
    }
}
