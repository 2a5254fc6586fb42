/*
 * Cancel handler: records an analytics event, marks voice codes as available again and stops any
 * running voice countdown.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

class VoiceCancelClickListener2 implements View.OnClickListener {

    final VerificationLoginActivity activity;

    VoiceCancelClickListener2(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "register_voice_cancel");
        // 是否可发送语音验证码
        activity.voiceAvailable = true;
        if (activity.voiceTimer != null) {
            activity.voiceTimer.cancel();
            activity.voiceTimer = null;
            // The countdown goes back to 30 only when a timer was running.
            activity.voiceCountdown = 30;
        }
    }
}
