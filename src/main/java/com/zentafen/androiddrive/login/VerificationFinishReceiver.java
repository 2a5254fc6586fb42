/*
 * Finishes the VerificationLoginActivity it was given whenever a registered broadcast arrives; the
 * intent itself is not read.
 */
package com.zentafen.androiddrive.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到广播后结束本页面
 */

class VerificationFinishReceiver extends BroadcastReceiver {

    final VerificationLoginActivity activity;

    VerificationFinishReceiver(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
