/*
 * Dialog button handler that clears voiceSent, counts one more attempt and asks
 * LoginProtectActivitySecond for a voice code.
 */
package com.zentafen.androiddrive.login;

import android.content.DialogInterface;

class ResendConfirmListener implements DialogInterface.OnClickListener {
    final LoginProtectActivitySecond activity;

    ResendConfirmListener(LoginProtectActivitySecond activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.voiceSent = false;
        // The count is raised before the request, so it already includes this attempt when the
        // request goes out.
        activity.attempts = activity.attempts + 1;
        activity.requestVoiceCode();
    }
}
