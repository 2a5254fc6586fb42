/*
 * Handles taps in the journey screen's call popup: the popup is dismissed for any tap, and only
 * the take-call button dials the driver phone stored on the journey order.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zentafen.androiddrive.R;

class CallDriverClickListener implements android.view.View.OnClickListener {
    final CurrentJourneyActivity activity;

    CallDriverClickListener(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.callPopup.dismiss();
        switch (view.getId()) {
            case R.id.btn_take_call:
                // An empty or null number skips dialing, but the popup has already been dismissed.
                if (!TextUtils.isEmpty(activity.journeyOrder.driverPhone)) {
                    // The tel: URI is built by appending the raw number, and the CALL action
                    // places the call directly instead of opening the dialer.
                    activity.startActivity(new Intent("android.intent.action.CALL", Uri.parse((new StringBuilder("tel:")).append(activity.journeyOrder.driverPhone).toString())));
                }
                break;
        }
    }
}
