/*
 * Broadcast receiver that passes the driver carried in the "user_decide_data" extra to
 * selectDriver on the decide activity.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentafen.androiddrive.business.ordercar.DriverInfo;

class UserDecideReceiver extends BroadcastReceiver {
    final TestDriveUserDecideActivity activity;

    UserDecideReceiver(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DriverInfo driverInfo = null;
        if (intent.hasExtra("user_decide_data")) {
            driverInfo = (DriverInfo) intent.getSerializableExtra("user_decide_data");
        }
        // A broadcast without that extra, or with a null value in it, is ignored; a value of
        // another type fails at the cast.
        if (driverInfo != null) {
            this.activity.selectDriver(driverInfo);
        }
    }
}
