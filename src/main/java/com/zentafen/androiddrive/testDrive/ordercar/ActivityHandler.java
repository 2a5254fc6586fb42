/*
 * Dispatches numbered messages to the decide activity on the handler's thread: what 1 starts the
 * countdown, 2 starts driver polling and 3 makes the view tool visible.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handles activity messages
 */
class ActivityHandler extends Handler {

    final TestDriveUserDecideActivity activity;

    ActivityHandler(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value falls through and is ignored, so senders must use only 1, 2 or 3.
        switch (msg.what) {
            case 1:
                activity.startCountdown();
                break;
            case 2:
                activity.startPollingDrivers();
                break;
            case 3:
                activity.viewTool.setVisibility(View.VISIBLE);
                break;
        }
    }
}
