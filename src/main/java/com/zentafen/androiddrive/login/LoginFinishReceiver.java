/*
 * Closes the LoginActivity it was built with whenever a broadcast it is registered for arrives,
 * without reading the intent.
 */
package com.zentafen.androiddrive.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginFinishReceiver extends BroadcastReceiver {

    final LoginActivity activity;

    LoginFinishReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
