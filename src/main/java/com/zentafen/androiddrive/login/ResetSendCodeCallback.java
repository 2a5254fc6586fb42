/*
 * Handles the request that sends a reset code. On a 200 code, it shows a sent toast, swaps the
 * first form layout for the second, relabels the right button as submit and clears firstStep,
 * moving the screen to its second step. Other codes, malformed JSON and failures show a failure
 * toast. Dialogs are closed on each of these paths.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ResetSendCodeCallback implements PostRequestThread.PostRequestCallback {

	final ResetPasswordActivity activity;

	ResetSendCodeCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonobj) {
		LogUtils.debug(activity.TAG, "---obj=" + jsonobj.toString());
		if (jsonobj != null) {
			try {
				int retCode = jsonobj.isNull("ret_code") ? 0 : jsonobj
						.getInt("ret_code");
				if (retCode == 200) {
					activity.showToast("发送成功");
					activity.layoutStep1.setVisibility(View.GONE);
					activity.layoutStep2.setVisibility(View.VISIBLE);
					activity.rightButton.setText("提交");
					activity.firstStep = false;
					DialogFacade.dismissAllDialogs();
				} else {
					// getString throws when ret_msg is missing; that lands in the catch, which
					// shows the plain failure toast.
					activity.showToast("获取失败," + jsonobj.getString("ret_msg"));
					DialogFacade.dismissAllDialogs();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast("获取失败");
				DialogFacade.dismissAllDialogs();
			}
		}
	}

	@Override
	public void onFailure(String errorMessage) {
		LogUtils.debug(activity.TAG, "---失败---" + errorMessage);
		activity.showToast("获取失败");
		DialogFacade.dismissAllDialogs();
	}

}
