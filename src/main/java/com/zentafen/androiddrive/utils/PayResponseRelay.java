/*
 * Receives replies to the first payment request: success goes to PayManager.handleResult with its
 * tag, and failure goes straight to the PayCallback.
 */
package com.zentafen.androiddrive.utils;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;

import org.json.JSONObject;

class PayResponseRelay implements HttpTaskCallback {

    final PayManager payManager;

    PayResponseRelay(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void onSuccess(JSONObject result, int tag) {
        this.payManager.handleResult(tag, result);
    }

    @Override
    public void onFailure(int reason, String error) {
        // Failure skips handleRetCode, so the static PayManager instance is not cleared on this
        // path.
        this.payManager.callback.onFailure(reason, error);
    }

}
