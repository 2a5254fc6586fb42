/*
 * Dialog button handler that sets voiceSent and stops the wait timer on LoginProtectActivitySecond
 * before dismissing the dialog.
 */
package com.zentafen.androiddrive.login;

import android.content.DialogInterface;

class CancelCountdownListener implements DialogInterface.OnClickListener {
    final LoginProtectActivitySecond activity;

    CancelCountdownListener(LoginProtectActivitySecond activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.voiceSent = true;
        if (activity.waitTimer != null) {
            activity.waitTimer.cancel();
            activity.waitTimer = null;
            // waitSeconds is reset to 30 only when a timer was running, the same start value
            // CountdownHandler uses when it schedules one.
            activity.waitSeconds = 30;
        }
        dialog.dismiss();
    }
}
