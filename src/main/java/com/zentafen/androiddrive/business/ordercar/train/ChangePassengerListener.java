/*
 * Click handler for the passenger field on the train transfer fragment. A logged-out user is sent
 * to login. Otherwise it opens the passenger editor, filled with the fragment's current passenger
 * name, phone and sms flag.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.journey.ChangePassengerActivity;

class ChangePassengerListener implements View.OnClickListener {
    final TrainTransferFragment fragment;

    ChangePassengerListener(TrainTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!ZentafenApplication.getInstance().getLoggedIn()) {
            fragment.goToLogin();
        } else {
            // The values are read from the fragment at click time, so any edits made to
            // orderEntity before the click are passed on.
            Intent intent = new Intent(fragment.getActivity(), ChangePassengerActivity.class);
            intent.putExtra("name", fragment.orderEntity.passengerName);
            intent.putExtra("num", fragment.orderEntity.passengerPhone);
            // The sms flag goes under "sms". Request 273 returns its result to the
            // fragment, not to the activity.
            intent.putExtra("sms", fragment.smsFlag);
            fragment.startActivityForResult(intent, 273);
        }
    }
}
