/*
 * Confirm handler: logs an analytics event, blocks further voice requests, raises
 * voiceRequestCount and sends the voice code.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

class VoiceConfirmClickListener2 implements View.OnClickListener {

    final VerificationLoginActivity activity;

    VoiceConfirmClickListener2(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * The count rises before sendVoiceCode runs, so VerificationHandler's check for exactly 10
     * includes this request.
     */
    @Override
    public void onClick(View view) {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "register_voice_confirm");
        // 是否可发送语音验证码
        activity.voiceAvailable = false;
        // 增加语音验证码获取次数
        activity.voiceRequestCount++;
        // 发送语音验证码
        activity.sendVoiceCode();
    }
}
