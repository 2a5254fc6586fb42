/*
 * For message code 4097, asks the journey activity to request the driver's location, passing the
 * driver id as a string. All other codes are ignored.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.os.Handler;
import android.os.Message;

class JourneyMessageHandler extends Handler {
    final TestDriveCurrentJourneyActivity activity;

    JourneyMessageHandler(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 4097:
                activity.requestDriverLocation("" + activity.order.driverId, true);
                return;
            default:
                return;
        }
    }
}
