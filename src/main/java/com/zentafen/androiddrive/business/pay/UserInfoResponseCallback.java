/*
 * Converts the user-info HTTP reply into Handler messages. Message 18 carries a UserSession,
 * parsed from result, in a Bundle keyed by the class's simple name. Message 17 carries the return
 * or status code in arg1 and an error text in obj. Loading dialogs are dismissed on each path past
 * the null check, and server or transport failures also show a toast through the given context.
 */
package com.zentafen.androiddrive.business.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponseCallback implements HttpRequestTask.HttpTaskCallback {
    private final Handler handler;
    private final Context context;

    public UserInfoResponseCallback(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onSuccess(JSONObject response, int responseCode) {
        // A null reply returns before the try block, so the finally block does not run: no message
        // is sent and the dialogs stay open.
        if (response == null) return;

        try {
            // The -1 is overwritten at once; a missing ret_code reads as 0 and is reported as
            // failure 17 with arg1 0.
            int retCode = -1;
            try {
                retCode = response.optInt("ret_code", 0);
                String errMsg = response.optString("ret_msg", "");

                if (retCode == 200) {
                    // With code 200 but a null or missing result, no message is sent at all, so
                    // the handler never hears back.
                    if (!response.isNull("result")) {
                        Message msg = Message.obtain();
                        // 用户信息获取成功
                        msg.what = 18;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(UserSession.class.getSimpleName(),
                                UserSession.parse(response
                                        .getJSONObject("result")));
                        msg.setData(bundle);
                        if (handler != null)
                            handler.sendMessage(msg);
                    }

                } else {
                    // 请求不成功
                    Message msg = Message.obtain();
                    // 用户信息获取失败
                    msg.what = 17;
                    msg.arg1 = retCode;
                    msg.obj = errMsg;
                    if (handler != null)
                        handler.sendMessage(msg);
                    CommonUtils.showToast(context, "加载失败");

                }

                DialogFacade.dismissAllDialogs();

            } catch (JSONException e) {
                e.printStackTrace();
                // 请求数据处理出错
                Message msg = Message.obtain();
                // 用户信息获取失败
                msg.what = 17;
                msg.arg1 = retCode;
                // A failure to read or parse result sends message 17 with the exception text,
                // without a toast.
                msg.obj = e.toString();
                if (handler != null)
                    handler.sendMessage(msg);
            }
        } finally {
            DialogFacade.dismissAllDialogs();
        }
    }

    @Override
    public void onFailure(int statusCode, String errorMessage) {
        DialogFacade.dismissAllDialogs();
        // 错误
        Message msg = Message.obtain();
        // 用户信息获取失败
        msg.what = 17;
        msg.arg1 = statusCode;
        msg.obj = errorMessage;
        if (handler != null)
            handler.sendMessage(msg);
        CommonUtils.showToast(context, "加载失败,请稍后重试");

    }
}
