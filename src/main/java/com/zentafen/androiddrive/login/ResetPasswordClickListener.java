/*
 * Closes the popup and moves from registration to ResetPasswordActivity with the entered phone
 * number as phone_num, finishing this screen so it is not left below.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;
import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {
    final RegisterActivityFirst activity;

    ResetPasswordClickListener(RegisterActivityFirst activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra("phone_num", activity.phone);
        activity.startActivity(intent);
        activity.finish();
    }
}
