/*
 * Accepts the entered phone number. It closes the popup, stores the number in the shared
 * UserSession and finishes the screen with result code 18 for the caller to read.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

import com.zentafen.androiddrive.business.model.UserSession;

class ConfirmPhoneClickListener implements View.OnClickListener {
    final RegisterActivityFirst activity;

    ConfirmPhoneClickListener(RegisterActivityFirst activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        UserSession.getInstance().phone = activity.phone;
        activity.setResult(18);
        activity.finish();
    }
}
