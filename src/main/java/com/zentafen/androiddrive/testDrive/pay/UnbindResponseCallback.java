/*
 * Reports the result of an unbind request for the card adapter. A 200 code shows success and
 * re-queries the card, 450 reports unfinished orders, and other codes report a system error. A
 * missing ret_code reports failure. Each path dismisses dialogs.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class UnbindResponseCallback implements HttpTaskCallback {

    final TestDriveCreditMainActivity.CreditCardAdapter owner;

    UnbindResponseCallback(TestDriveCreditMainActivity.CreditCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject json, int code) {
        try {
            if (!json.isNull("ret_code")) {
                // ret_code is read twice. Both reads use the same JSON object, so they return the
                // same value.
                if (json.getInt("ret_code") == 200) {
                    owner.activity.showToast("解绑成功");
                    // The card is queried again right after success, so the screen reflects the
                    // unbind.
                    owner.activity.queryCreditCard();
                } else if (json.getInt("ret_code") == 450) {
                    owner.activity.showToast("不能解绑，有未完成的订单");
                } else {
                    owner.activity.showToast("系统错误，解绑失败");
                }
            } else {
                owner.activity.showToast("解绑失败");
            }
            DialogFacade.dismissAllDialogs();
        } catch (JSONException e) {
            // A JSON error dismisses dialogs without any toast, unlike the NullPointerException
            // path.
            e.printStackTrace();
            DialogFacade.dismissAllDialogs();
        } catch (NullPointerException e) {
            e.printStackTrace();
            owner.activity.showToast("解绑失败");
            DialogFacade.dismissAllDialogs();
        }
    }

    @Override
    public void onFailure(int code, String message) {
        // onFailure shows the same fixed text as a missing ret_code and ignores the server
        // message.
        owner.activity.showToast("解绑失败");
        DialogFacade.dismissAllDialogs();
    }
}
