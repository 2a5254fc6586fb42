/*
 * Turns the code-verification reply into a what 6 message carrying a Boolean for
 * LoginProtectActivitySecond's handler. Only ret_code 200 yields true. 421 shows a toast and posts
 * nothing. Every other code, a null body, a parse error or a network failure yields false.
 */
package com.zentafen.androiddrive.login;

import android.os.Message;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class VerifyCodeCallback2 implements HttpTaskCallback {
    final LoginProtectActivitySecond activity;

    VerifyCodeCallback2(LoginProtectActivitySecond activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        DialogFacade.dismissAllDialogs();
        if (json != null) {
            try {
                int retCode = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
                if (retCode == 200) {
                    // getString throws when ret_msg is missing, so a 200 reply without it falls
                    // into the catch and posts false.
                    json.getString("ret_msg");
                    // Message.obtain takes a message from the shared pool, and sendMessage sets
                    // the handler as its target.
                    Message msg = Message.obtain();
                    msg.what = 6;
                    msg.obj = true;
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
    public void onFailure(int statusCode, String message) {
        DialogFacade.dismissAllDialogs();
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = false;
        activity.handler.sendMessage(msg);
    }
}
