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
        // Only what 4097 is handled. It reloads driver info for the current order id.
        if (msg.what == 4097) {
            this.activity.loadDriverInfo(this.activity.journeyOrder.orderId + "", true);
        }
    }
}
