/*
 * Handles the reply to an SMS-code send. ret_code 200 shows a sent toast and posts what 1, and 409
 * is ignored. 421, 449 and any other code show a toast, zero smsCountdown and post what 2, so
 * VerificationHandler re-enables the button at once. A JSON error or a network failure posts what
 * 3.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.net.http.PostRequestThread.PostRequestCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证码 HTTP 回调
 */
class SendCodeCallback implements PostRequestCallback {

    final VerificationLoginActivity activity;

    SendCodeCallback(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        DialogFacade.dismissAllDialogs();
        try {
            // A null body only dismisses dialogs and posts nothing.
            if (obj != null) {

                int errorCode = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
                // ret_msg falls back to a generic send-failure text; it is shown only for 421 and
                // 449.
                String errorMsg = obj.isNull("ret_msg") ? "发送失败" : obj.getString("ret_msg");

                if (errorCode == 200) {
                    activity.showToast("验证码已发送");
                    activity.timerHandler.sendEmptyMessage(1);
                } else if (errorCode == 409) {
                    // 409 不做处理
                } else if (errorCode == 421) {
                    activity.showToast(errorMsg);
                    activity.smsCountdown = 0;
                    activity.timerHandler.sendEmptyMessage(2);
                } else if (errorCode == 449) {
                    activity.showToast(errorMsg);
                    activity.smsCountdown = 0;
                    activity.timerHandler.sendEmptyMessage(2);
                } else {
                    activity.showToast("获取验证码失败");
                    activity.smsCountdown = 0;
                    activity.timerHandler.sendEmptyMessage(2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.timerHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onFailure(String respMessage) {
        activity.timerHandler.sendEmptyMessage(3);
        DialogFacade.dismissAllDialogs();
    }
}
