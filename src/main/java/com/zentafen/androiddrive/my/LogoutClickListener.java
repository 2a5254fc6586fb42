package com.zentafen.androiddrive.my;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;

/**
 * Confirms the logout: tokens and session are wiped, the home screen hears it through
 * "logout_receiver_action", and the settings screen closes.
 */
class LogoutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ZentafenApplication.getInstance().logout(true);
        activity.sendBroadcast(new Intent("logout_receiver_action"));
        activity.finish();
    }
}
