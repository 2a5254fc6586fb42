package com.zentafen.androiddrive.business.ordercar.train;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.journey.ChangePassengerActivity;

/**
 * Passenger row click sends logged-out users to login. Otherwise the current name, phone and sms
 * flag are passed on, and the result returns under 273.
 */
class PassengerClickListener implements OnClickListener
{
    final TrainMeetFragment fragment;
    PassengerClickListener(TrainMeetFragment trainMeetFragment)
    {
        this.fragment = trainMeetFragment;
    }

    @Override
    public void onClick(View view) {
        if (!ZentafenApplication.getInstance().getLoggedIn()) {
            fragment.goToLogin();
        } else {
            Intent intent = new Intent(fragment.getActivity(), ChangePassengerActivity.class);
            intent.putExtra("name", fragment.orderEntity.passengerName);
            intent.putExtra("num", fragment.orderEntity.passengerPhone);
            intent.putExtra("sms", fragment.smsFlag);
            fragment.startActivityForResult(intent, 273);
        }
    }
}
