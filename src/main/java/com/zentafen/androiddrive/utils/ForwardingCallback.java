/*
 * Adapts an HttpRequestTask callback to an OrderHelper.OrderQueryListener. On success the JSON and
 * flag pass through unchanged, and a failure is forwarded to onError. When no listener was
 * supplied, both results are dropped without effect.
 */
package com.zentafen.androiddrive.utils;

import org.json.JSONObject;

import com.zentafen.androiddrive.net.http.HttpRequestTask;

class ForwardingCallback implements HttpRequestTask.HttpTaskCallback {
    private final OrderHelper.OrderQueryListener callback;

    ForwardingCallback(OrderHelper.OrderQueryListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result, int flag) {
        if (callback != null) {
            callback.onSuccess(result, flag);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        }
    }
}
