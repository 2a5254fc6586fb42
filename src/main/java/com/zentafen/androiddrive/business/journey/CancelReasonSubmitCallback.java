package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * Reply to the cancel reason: ret_code 200 thanks the user and goes home; otherwise the server's
 * message (or the failure text) is shown and the page stays for another try.
 */
class CancelReasonSubmitCallback implements HttpRequestTask.HttpTaskCallback {
	final CancelReasonActivity activity;

	CancelReasonSubmitCallback(CancelReasonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		DialogFacade.dismissAllDialogs();
		if (json != null && json.optInt("ret_code") == 200) {
			activity.showToast("提交成功");
			activity.goHome();
		} else {
			activity.showToast(json == null ? "提交失败" : json.optString("ret_msg", "提交失败"));
		}
	}

	@Override
	public void onFailure(int status, String errorMsg) {
		DialogFacade.dismissAllDialogs();
		activity.showToast(errorMsg);
	}
}
