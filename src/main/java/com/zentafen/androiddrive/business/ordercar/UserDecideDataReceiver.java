package com.zentafen.androiddrive.business.ordercar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the driver chosen on the driver profile ("choice_driver" broadcast) while this screen
 * is paused, and takes it as the chosen driver. Broadcasts without the extra are ignored.
 */
class UserDecideDataReceiver extends BroadcastReceiver {
    final UserDecideActivity activity;

    UserDecideDataReceiver(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DriverInfo driverInfo = intent.hasExtra("user_decide_data")
                ? (DriverInfo) intent.getSerializableExtra("user_decide_data") : null;
        if (driverInfo != null) {
            activity.selectDriver(driverInfo);
        }
    }
}
