package com.zentafen.androiddrive.business.journey;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final CurrentJourneyActivity activity;

    RefreshHandler(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 4097 is handled. It reloads the position of the order's driver.
        if (msg.what == 4097) {
            this.activity.loadDriverInfo(this.activity.journeyOrder.driverId + "", true);
        }
    }
}
