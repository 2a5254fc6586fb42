/*
 * Opens the passenger-change screen for a logged-in user and passes the current passenger name,
 * phone and SMS flag as extras; a logged-out user is asked to log in instead.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.journey.ChangePassengerActivity;

class ChangePassengerClickListener implements View.OnClickListener {
    final BaseOrderCarActivity activity;

    ChangePassengerClickListener(BaseOrderCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!ZentafenApplication.getInstance().getLoggedIn()) {
            this.activity.requireLogin();
        } else {
            Intent intent = new Intent(this.activity, ChangePassengerActivity.class);
            intent.putExtra("name", this.activity.orderEntity.passengerName);
            intent.putExtra("num", this.activity.orderEntity.passengerPhone);
            intent.putExtra("sms", this.activity.smsFlag);
            // Request code 273 lets the activity tell this result apart from other screens it
            // starts for a result, such as the account picker with 290.
            this.activity.startActivityForResult(intent, 273);
        }
    }
}
