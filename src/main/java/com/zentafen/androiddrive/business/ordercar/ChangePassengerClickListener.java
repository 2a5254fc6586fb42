/*
 * Opens the passenger editor with the order's current passenger name, phone and sms flag, or asks
 * the user to log in when signed out.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.journey.ChangePassengerActivity;

class ChangePassengerClickListener implements View.OnClickListener {
    final BaseOrderCarActivity activity;

    ChangePassengerClickListener(BaseOrderCarActivity baseOrderCarActivity) {
        this.activity = baseOrderCarActivity;
    }

    @Override
    public void onClick(View v) {
        if (ZentafenApplication.getInstance().getLoggedIn()) {
            Intent intent = new Intent(this.activity, ChangePassengerActivity.class);
            intent.putExtra("name", this.activity.orderEntity.passengerName);
            intent.putExtra("num", this.activity.orderEntity.passengerPhone);
            intent.putExtra("sms", this.activity.smsFlag);
            // Request code 273 is how the activity tells this result apart from others in
            // onActivityResult.
            this.activity.startActivityForResult(intent, 273);
            return;
        }
        this.activity.requireLogin();
    }
}
