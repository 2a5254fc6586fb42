/*
 * Callback for the service's message-list request. When ret_code is 200 and "result" is a
 * non-empty array, it posts that array to the service handler as message 10001. Every other
 * outcome is only logged or dropped.
 */
package com.zentafen.androiddrive;

import android.os.Message;

import com.zentafen.androiddrive.request.task.ExtraFieldRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes a fetched message list to the service handler.
 */
class MessageListCallback implements ExtraFieldRequestTask.ExtraTaskCallback {
    final ZentafenService service;

    MessageListCallback(ZentafenService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (result != null) {
            LogUtils.error(ZentafenService.TAG, "--获取信息列表messageList  " + result);
            try {
                int retCode;
                // A null or missing ret_code counts as 0, which is not 200, so nothing is sent.
                if (result.isNull("ret_code")) {
                    retCode = 0;
                } else {
                    retCode = result.getInt("ret_code");
                }
                if (retCode == 200) {
                    // getJSONArray throws when "result" is absent or is not an array. The
                    // exception is printed and no message is sent.
                    JSONArray jsonArray = result.getJSONArray("result");
                    // An empty array is not forwarded, so the handler gets message 10001 only with
                    // at least one entry.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        Message message = new Message();
                        message.what = 10001;
                        message.obj = jsonArray;
                        service.handler.sendMessage(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // A failure is only logged, and no retry is scheduled from here.
        LogUtils.error(ZentafenService.TAG, "errorCode:" + errorCode + "; errorMsg:" + errorMsg);
    }
}
