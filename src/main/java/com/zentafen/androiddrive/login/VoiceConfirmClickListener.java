/*
 * Confirms the voice-code prompt. It logs an analytics event, clears voiceCodeRequested, counts
 * the attempt up front and starts the request. A failed reply in VoiceCodeCallback lowers the
 * count again.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

class VoiceConfirmClickListener implements View.OnClickListener {

	final RegisterActivitySecond activity;

	VoiceConfirmClickListener(RegisterActivitySecond activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		com.umeng.analytics.MobclickAgent.onEvent(activity, "register_voice_confirm");
		activity.voiceCodeRequested = false;
		activity.voiceRequestCount++;
		activity.requestVoiceCode();
	}

}
