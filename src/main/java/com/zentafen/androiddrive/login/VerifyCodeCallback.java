/*
 * Turns the verification-code check response into message 6 for the activity's handler, which acts
 * on the Boolean in msg.obj. Success needs ret_code 200, a result object and a ret_msg string. A
 * 421 code shows a rate-limit toast and posts nothing, so the handler gets no message for it.
 * Dialogs are closed first on every path.
 */
package com.zentafen.androiddrive.login;

import android.os.Message;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class VerifyCodeCallback implements HttpRequestTask.HttpTaskCallback {

	final RegisterActivitySecond activity;

	VerifyCodeCallback(RegisterActivitySecond activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject obj, int tag) {
		DialogFacade.dismissAllDialogs();
		if (obj != null) {
			try {
				int retCode = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
				if (retCode == 200) {
					// Without a result object, result is null, so the next call throws and the catch
					// reports failure. A missing can_get_coupon defaults to 1.
					JSONObject result = obj.optJSONObject("result");
					int canGetCoupon = result.optInt("can_get_coupon", 1);
					// getString throws when ret_msg is absent, so a 200 reply without it is posted
					// as a failed check.
					String retMsg = obj.getString("ret_msg");
					Message msg = Message.obtain();
					msg.what = 6;
					msg.arg1 = canGetCoupon;
					msg.obj = true;
					// The handler, not this callback, changes views and starts the next screen.
					activity.handler.sendMessage(msg);
				} else if (retCode == 421) {
					activity.showToast("请求太频繁了，请稍后再试");
				} else {
					Message msg = Message.obtain();
					msg.what = 6;
					msg.obj = false;
					activity.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = 6;
				msg.obj = false;
				activity.handler.sendMessage(msg);
			}
		} else {
			Message msg = Message.obtain();
			msg.what = 6;
			msg.obj = false;
			activity.handler.sendMessage(msg);
		}
	}

	@Override
	public void onFailure(int code, String msg) {
		DialogFacade.dismissAllDialogs();
		Message message = Message.obtain();
		message.what = 6;
		message.obj = false;
		activity.handler.sendMessage(message);
	}
}
