/*
 * Rolls back the voice-code request count kept on VerificationLoginActivity when a request does
 * not succeed. Only ret_code 200 leaves the count as it is; any other code, a null body, an
 * exception or a network failure decrements it. Dialogs are dismissed on every path.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * 请求结果回调：失败时减少语音验证码获取次数
 */
class RetryCountCallback implements HttpTaskCallback {

    final VerificationLoginActivity activity;

    RetryCountCallback(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj, int reqCode) {
        DialogFacade.dismissAllDialogs();
        if (obj != null) {
            try {

                // A missing ret_code reads as 0 and so counts as a failure.
                int resultCode = obj.isNull("ret_code") ? 0 : obj
                        .getInt("ret_code");
                if (resultCode == 200) {
                    String ret_msg = obj.optString("ret_msg");

                } else {
                    // 减少获取次数
                    if (activity.voiceRequestCount > 0) {
                        // Guarded by the > 0 check, so a count of 0 stays 0 instead of going to
                        // -1; the same guard appears on each decrement below.
                        activity.voiceRequestCount--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 减少获取次数
                if (activity.voiceRequestCount > 0) {
                    activity.voiceRequestCount--;
                }
            }
        } else {
            // 减少获取次数
            if (activity.voiceRequestCount > 0) {
                activity.voiceRequestCount--;
            }
        }
    }

    @Override
    public void onFailure(int reqCode, String message) {
        DialogFacade.dismissAllDialogs();
        // 减少获取次数
        if (activity.voiceRequestCount > 0) {
            activity.voiceRequestCount--;
        }
    }
}
