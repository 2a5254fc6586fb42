/*
 * Adapts the HTTP task's result to MsgCenterBinder.OrderDetailCallback: only a response whose
 * ret_code is 200 forwards its 'result' object, and everything else is dropped.
 */
package com.zentafen.androiddrive.business.home.adapter;

import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailHttpCallback implements HttpRequestTask.HttpTaskCallback {
    final MsgCenterBinder binder;
    private final MsgCenterBinder.OrderDetailCallback callback;

    OrderDetailHttpCallback(MsgCenterBinder binder, MsgCenterBinder.OrderDetailCallback callback) {
        this.binder = binder;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject responseObj, int statusCode) {
        try {
            // A missing ret_code or result key throws JSONException, which is only printed, so the
            // tap ends without a page.
            if (responseObj.getInt("ret_code") == 200) {
                JSONObject orderObject = responseObj.getJSONObject("result");
                callback.onLoaded(orderObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int errorId, String errorMessge) {
        // nothing to do in case failure
        return;
    }
}
