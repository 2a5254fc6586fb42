/*
 * Handles submission of the new password. A 200 code shows a success toast and starts the password
 * login, leaving dialogs open for that login. Other codes show the server message and close
 * dialogs.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class ResetSubmitCallback implements HttpRequestTask.HttpTaskCallback {

	final ResetPasswordActivity activity;

	ResetSubmitCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject obj, int tag) {
		try {
			// ret_msg defaults to empty, so the failure toast then ends right after the comma.
			String retMsg = obj.isNull("ret_msg") ? ""
					: obj.getString("ret_msg");
			// A reply without ret_code takes no branch: no toast is shown and no dialog changes.
			if (!obj.isNull("ret_code")) {
				if (obj.getInt("ret_code") == 200) {
					activity.showToast("提交成功");
					activity.loginWithPassword();
				} else {
					activity.showToast("提交失败," + retMsg);
					DialogFacade.dismissAllDialogs();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int code, String msg) {
		activity.showToast("提交失败");
		DialogFacade.dismissAllDialogs();
	}

}
