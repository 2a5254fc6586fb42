/*
 * Reads the card-binding info reply for TestDrivePayMethodActivity and starts the payment through
 * PayManager. On ret_code 200, the result's bind_type picks the method: 2 pays by bank card, and
 * any other value, including the default 1 when it is absent, pays with card plus account. Both
 * calls use the session balance and the activity's order and payCallback. Other codes, JSON errors
 * and transport failures only show a toast.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.PayManager;

import org.json.JSONException;
import org.json.JSONObject;

class BindInfoCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDrivePayMethodActivity activity;

    BindInfoCallback(TestDrivePayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object, int code) {
        // Dialogs are closed before either the pay flow or the error toast begins.
        DialogFacade.dismissAllDialogs();
        try {
            if (!object.isNull("ret_code") && object.getInt("ret_code") == 200) {
                object = object.getJSONObject("result");
                activity.payType = (object.isNull("bind_type") ? 1 : object.getInt("bind_type"));
                // The balance must be a numeric string. Float.parseFloat throws otherwise, and
                // that exception is not a JSONException, so the catch below does not handle it.
                String balance = UserSession.getInstance().balance;
                if (activity.payType == 2) {
                    PayManager.payWithBankCard(activity, activity.order.orderType,
                            Float.parseFloat(balance), String.valueOf(activity.order.orderId), activity
                                    .payCallback);
                } else {
                    PayManager.payWithCardAndAccount(activity, activity.order.orderType,
                            Float.parseFloat(balance), String.valueOf(activity.order.orderId), activity
                                    .payCallback);
                }
            } else {
                activity.showToast("数据获取失败");
            }
        } catch (JSONException e) {
            // A JSON error is logged and the user sees a toast.
            e.printStackTrace();
            activity.showToast("数据获取失败");
        }

    }

    @Override
    public void onFailure(int errorCode, String msg) {
        activity.showToast("获取信息失败," + msg);
        DialogFacade.dismissAllDialogs();
    }
}
