/*
 * Connects HTTP task results to a PayManager. Parsed replies go to onPayResponse with their
 * request code, and transport failures go straight to the manager's callback without clearing the
 * static instance.
 */
package com.zentafen.androiddrive.bus.pay;

import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONObject;

class PayResponseListener implements HttpRequestTask.HttpTaskCallback {

    final PayManager payManager;

    PayResponseListener(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void onSuccess(JSONObject jObject, int requestCode) {
        payManager.onPayResponse(requestCode, jObject);
    }

    @Override
    public void onFailure(int errorCode, String errMsg) {
        payManager.callback.onFailure(errorCode, errMsg);
    }

}
