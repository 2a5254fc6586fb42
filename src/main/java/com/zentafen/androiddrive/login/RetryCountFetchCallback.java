/*
 * Loads the voice-code counters into VerificationLoginActivity and posts what 7, which
 * VerificationHandler answers with either the voice dialog or a too-many-attempts dialog. It posts
 * on every path except a non-200 ret_code, which does nothing further. Dialogs are dismissed first
 * in both callbacks.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * 获取重试次数 HTTP 回调
 */
class RetryCountFetchCallback implements HttpTaskCallback {

    final VerificationLoginActivity activity;

    RetryCountFetchCallback(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj, int reqCode) {
        DialogFacade.dismissAllDialogs();

        if (obj != null) {
            try {

                int resultCode = obj.isNull("ret_code") ? 0 : obj
                        .getInt("ret_code");
                if (resultCode == 200) {

                    // ret_msg holds a JSON document as a string, which is parsed again to read
                    // count and leftCount; a malformed one lands in the catch.
                    String ret_msg = obj.getString("ret_msg");
                    JSONObject object = new JSONObject(ret_msg);

                    // count defaults to 0 and leftCount to 10 when absent or null; leftCount is
                    // stored in voiceRequestLimit.
                    activity.voiceRequestCount = object.isNull("count") ? 0
                            : object.getInt("count");
                    activity.voiceRequestLimit = object.isNull("leftCount") ? 10
                            : object.getInt("leftCount");

                    // 弹出对话框
                    activity.timerHandler.sendEmptyMessage(7);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 弹出对话框
                activity.timerHandler.sendEmptyMessage(7);
            }
        } else {
            // 弹出对话框
            activity.timerHandler.sendEmptyMessage(7);
        }
    }

    @Override
    public void onFailure(int reqCode, String message) {
        DialogFacade.dismissAllDialogs();
        // 弹出对话框
        activity.timerHandler.sendEmptyMessage(7);
    }
}
