/*
 * Receives the server reply to the signed-payment post made by PayManager.submitSignedPayment.
 * Both outcomes are forwarded to the PayCallback stored on that PayManager; on success it also
 * logs according to the static sourceFrom.
 */
package com.zentafen.androiddrive.utils;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;

import org.json.JSONObject;

class OrderPayCallback2 implements HttpTaskCallback {

    final PayManager payManager;

    OrderPayCallback2(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void onSuccess(JSONObject result, int tag) {
        // The PayCallback runs before any logging. It must already be set, which
        // PayManager.sendRequest does when a payment starts.
        this.payManager.callback.onSuccess();
        // The sourceFrom values 10000, 10001 and 10002 choose only what is logged; 10002 logs
        // nothing extra.
        if (PayManager.sourceFrom == 10000) {
            LogUtils.error(PayManager.TAG, "----STATE_FROM=FROM_ORDER_COMFIRM >>>>>>   应该跳转到订单完成页");
        } else if (PayManager.sourceFrom == 10002) {
        } else if (PayManager.sourceFrom == 10001) {
            LogUtils.debug(PayManager.TAG, " PayManager.FROM_ORDER_PAY :" + result.toString());
        }
        LogUtils.debug(PayManager.TAG, "Success :" + result.toString());
    }

    @Override
    public void onFailure(int errCode, String error) {
        this.payManager.callback.onFailure(errCode, error);
        LogUtils.debug(PayManager.TAG, "Fail :" + error);
    }

}
