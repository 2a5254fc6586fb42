/*
 * Handles cancelling the voice-code prompt. It logs an analytics event, marks voiceCodeRequested
 * and stops any running cooldown timer.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

class VoiceCancelClickListener implements View.OnClickListener {

	final RegisterActivitySecond activity;

	VoiceCancelClickListener(RegisterActivitySecond activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		com.umeng.analytics.MobclickAgent.onEvent(activity, "register_voice_cancel");
		activity.voiceCodeRequested = true;
		if (activity.voiceTimer != null) {
			activity.voiceTimer.cancel();
			activity.voiceTimer = null;
			// The cooldown is reset to 30 only when a timer was running.
			activity.voiceCooldownSeconds = 30;
		}

	}

}
