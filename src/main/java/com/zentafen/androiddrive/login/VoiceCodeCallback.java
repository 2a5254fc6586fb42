/*
 * Handles the voice-code request response. Every non-200, malformed or null reply, and every
 * failure, gives back one attempt by decrementing voiceRequestCount, never below zero. Dialogs are
 * closed on all paths.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class VoiceCodeCallback implements HttpRequestTask.HttpTaskCallback {

	final RegisterActivitySecond activity;

	VoiceCodeCallback(RegisterActivitySecond activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject obj, int tag) {
		DialogFacade.dismissAllDialogs();
		if (obj != null) {
			try {
				int retCode = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
				if (retCode == 200) {
					// A 200 reply without ret_msg throws here and is also counted as failed.
					String retMsg = obj.getString("ret_msg");
				} else if (activity.voiceRequestCount > 0) {
					activity.voiceRequestCount--;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (activity.voiceRequestCount > 0) {
					activity.voiceRequestCount--;
				}
			}
		} else if (activity.voiceRequestCount > 0) {
			activity.voiceRequestCount--;
		}
	}

	@Override
	public void onFailure(int code, String msg) {
		DialogFacade.dismissAllDialogs();
		if (activity.voiceRequestCount > 0) {
			activity.voiceRequestCount--;
		}
	}
}
