/*
 * Click handler that first calls reset on the activity's location listener, then asks the
 * activity's location manager to start locating.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

class LocateClickListener implements View.OnClickListener {
    final SelectLocActivity activity;

    LocateClickListener(final SelectLocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.myLocationListener.reset();
        this.activity.locationManager.startLocation();
    }
}
