/*
 * Handles the fetch of voice-code usage. A 200 reply carries a JSON string in ret_msg. Its count
 * and leftCount fields set voiceRequestCount (default 0) and maxVoiceRequests (default 10). Every
 * path except a non-200 reply then posts message 4, which starts the voice cooldown unless the
 * count is 10.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class VoiceCountCallback implements HttpRequestTask.HttpTaskCallback {

	final RegisterActivitySecond activity;

	VoiceCountCallback(RegisterActivitySecond activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject obj, int tag) {
		DialogFacade.dismissAllDialogs();
		if (obj != null) {
			try {
				int retCode = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
				if (retCode == 200) {
					// ret_msg is parsed as a second JSON document. If it is not valid JSON, the
					// catch still posts message 4 and the counts stay unchanged.
					JSONObject retJsonObj = new JSONObject(obj.getString("ret_msg"));
					activity.voiceRequestCount = !retJsonObj.isNull("count") ? retJsonObj.getInt("count") : 0;
					activity.maxVoiceRequests = retJsonObj.isNull("leftCount") ? 10 : retJsonObj.getInt("leftCount");
					activity.handler.sendEmptyMessage(4);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(4);
			}
		} else {
			activity.handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onFailure(int code, String msg) {
		DialogFacade.dismissAllDialogs();
		activity.handler.sendEmptyMessage(4);
	}
}
