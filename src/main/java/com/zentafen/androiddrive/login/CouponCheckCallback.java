/*
 * Turns the server's answer to a verification-code check into a what-6 message for the activity's
 * timerHandler, whose obj is true only when ret_code is 200. On that path arg1 carries
 * can_get_coupon. A null body, any exception, a network failure or any other code sends obj false,
 * while code 421 only shows a rate-limit toast and sends nothing. Every path first dismisses all
 * dialogs.
 */
package com.zentafen.androiddrive.login;

import android.os.Message;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * 校验验证码 HTTP 回调
 */
class CouponCheckCallback implements HttpTaskCallback {

    final VerificationLoginActivity activity;

    CouponCheckCallback(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj, int reqCode) {
        DialogFacade.dismissAllDialogs();
        if (obj != null) {
            try {
                // A missing or null ret_code reads as 0, which takes the false branch.
                int resultCode = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
                if (resultCode == 200) {
                    JSONObject result = obj.optJSONObject("result");
                    // When result has no can_get_coupon, arg1 becomes 1.
                    int canGetCoupon = result.optInt("can_get_coupon", 1);
                    // ret_msg must be present: if it is missing, getString throws and the catch
                    // sends false even though ret_code was 200.
                    String ret_msg = obj.getString("ret_msg");
                    Message msg = Message.obtain();
                    msg.what = 6;
                    msg.arg1 = canGetCoupon;
                    // obj is boxed as a Boolean, which VerificationHandler casts back in case 6.
                    msg.obj = true;
                    activity.timerHandler.sendMessage(msg);
                } else if (resultCode == 421) {
                    activity.showToast("请求太频繁了，请稍后再试");
                } else {
                    Message msg = Message.obtain();
                    msg.what = 6;
                    msg.obj = false;
                    activity.timerHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = false;
                activity.timerHandler.sendMessage(msg);
            }
        } else {
            Message msg = Message.obtain();
            msg.what = 6;
            msg.obj = false;
            activity.timerHandler.sendMessage(msg);
        }
    }


    @Override
    public void onFailure(int reqCode, String message) {
        DialogFacade.dismissAllDialogs();
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = false;
        activity.timerHandler.sendMessage(msg);
    }
}
