/*
 * Receives the reply to the post-payment submission made by PaymentManager.submitPayment. It
 * clears dialogs and reports to the manager's PayCallback before logging. On success, the static
 * payFrom only decides what extra line is logged, and on failure the flag and message go straight
 * to onFailure.
 */
package com.zentafen.androiddrive.utils;

import org.json.JSONObject;

import com.zentafen.androiddrive.net.http.HttpRequestTask;

class OrderPayCallback implements HttpRequestTask.HttpTaskCallback {
    final PaymentManager owner;

    OrderPayCallback(PaymentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject object, int flag) {
        DialogFacade.dismissAllDialogs();
        // This needs owner.callback to be non-null when the reply arrives, since it is called
        // unconditionally.
        owner.callback.onSuccess();
        // 10000：来自订单确认；10001：来自订单支付
        if (PaymentManager.payFrom == 10000) {
            LogUtils.error(PaymentManager.TAG, "----STATE_FROM=FROM_ORDER_COMFIRM >>>>>>   应该跳转到订单完成页");
        } else if (PaymentManager.payFrom == 10002) {

        } else if (PaymentManager.payFrom == 10001) {
            LogUtils.debug(PaymentManager.TAG, " PayManager.FROM_ORDER_PAY :" + object.toString());
        }

        // Here the object has to be non-null, because toString is called on it.
        LogUtils.debug(PaymentManager.TAG, "Success :" + object.toString());
    }

    @Override
    public void onFailure(int flag, String errorMsg) {
        DialogFacade.dismissAllDialogs();
        owner.callback.onFailure(flag, errorMsg);
        LogUtils.debug(PaymentManager.TAG, "Fail :" + errorMsg);
    }
}
