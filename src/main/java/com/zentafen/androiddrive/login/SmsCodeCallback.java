/*
 * Handles the reply to sending an SMS code for LoginProtectActivity. ret_code 200 shows a toast
 * and posts what 1, 421 and 449 show the server's ret_msg, and other codes show a generic toast. A
 * JSONException or transport failure posts what 2 instead, and a null body only dismisses the
 * dialogs.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.net.http.PostRequestThread.PostRequestCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeCallback implements PostRequestCallback {
    final LoginProtectActivity activity;

    SmsCodeCallback(LoginProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        DialogFacade.dismissAllDialogs();
        try {
            if (json != null) {
                int retCode = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
                // When ret_msg is missing, a default text is used, and it is shown only for 421
                // and 449.
                String retMsg = json.isNull("ret_msg") ? "发送失败" : json.getString("ret_msg");
                if (retCode == 200) {
                    activity.showToast("发送成功");
                    activity.handler.sendEmptyMessage(1);
                } else if (retCode == 421) {
                    activity.showToast(retMsg);
                } else if (retCode == 449) {
                    activity.showToast(retMsg);
                } else {
                    activity.showToast("获取验证码失败");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onFailure(String message) {
        activity.handler.sendEmptyMessage(2);
        DialogFacade.dismissAllDialogs();
    }
}
