/*
 * Turns a user-info HTTP reply into Handler messages for screens such as PayMethodHandler and
 * PaymentChooseHandler. Message 18 carries the parsed UserSession in a bundle keyed by its simple
 * class name. Message 17 carries a code in arg1 and a text in obj. A null handler skips the send,
 * and a null reply object does nothing at all, not even closing dialogs.
 */
package com.zentafen.androiddrive.testDrive.pay;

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

class UserInfoCallback implements HttpRequestTask.HttpTaskCallback {
    private final Handler handler;
    private final Context context;

    UserInfoCallback(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onSuccess(JSONObject object, int code) {
        if(object!=null){
            // In the catch below, result always holds the parsed ret_code: JSONException is
            // checked, and only the 200 branch calls methods that declare it. So arg1 is 200
            // there.
            int result=-1;
            try {
                // A missing ret_code reads as 0 and takes the default error branch with an empty
                // ret_msg.
                result = object.optInt("ret_code", 0);
                String resultDesc = object.optString("ret_msg", "");
                switch (result) {
                    case 200:
                        // A 200 reply with a null or missing result posts nothing, so the handler
                        // keeps its previous state and gets no error either.
                        if (!object.isNull("result")) {
                            Message msg = Message.obtain();
                            msg.what = 18;
                            Bundle bundle = new Bundle();
                            UserSession cacheSession = UserSession
                                    .parse(object.getJSONObject("result"));
                            bundle.putSerializable(UserSession.class.getSimpleName(),
                                    cacheSession);
                            msg.setData(bundle);
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        }
                        break;
                    default: {
                        Message msg = Message.obtain();
                        msg.what = 17;
                        msg.arg1 = result;
                        msg.obj = resultDesc;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                        // This toast comes in addition to message 17, so a handler that also
                        // toasts on 17, as PayMethodHandler does, shows two.
                        CommonUtils.showToast(context, "加载失败");
                        break;
                    }
                }
                // Dismissal runs here and again in finally; the finally call is the one that
                // covers the catch path.
                DialogFacade.dismissAllDialogs();
            } catch (JSONException e) {
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = 17;
                msg.arg1 = result;
                msg.obj = e.toString();
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }finally {
                DialogFacade.dismissAllDialogs();
            }
        }

    }

    @Override
    public void onFailure(int errorCode, String msg) {
        DialogFacade.dismissAllDialogs();
        // Transport failures reuse message 17, with the transport error code in arg1 and its text
        // in obj.
        Message message = Message.obtain();
        message.what = 17;
        message.arg1 = errorCode;
        message.obj = msg;
        if (handler != null) {
            handler.sendMessage(message);
        }
        CommonUtils.showToast(context, "加载失败,请稍后重试");
    }
}
