/*
 * Sends a logged-in user to ChangePassengerActivity with the current passenger, and sends everyone
 * else to login first. The chosen rider returns under request code 273, where FlightOrderFragment
 * checks it and stores it on orderEntity.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.journey.ChangePassengerActivity;

class PassengerClickListener implements View.OnClickListener {

    final FlightOrderFragment fragment;

    PassengerClickListener(FlightOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 必须登录
        if (!ZentafenApplication.getInstance().getLoggedIn()) {
            fragment.goToLogin();
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), ChangePassengerActivity.class);
        // The current name, phone and sms flag are passed so the screen opens on the passenger
        // already set.
        intent.putExtra("name", fragment.orderEntity.passengerName);
        intent.putExtra("num", fragment.orderEntity.passengerPhone);
        intent.putExtra("sms", fragment.smsFlag);
        fragment.startActivityForResult(intent, 273);
    }
}
