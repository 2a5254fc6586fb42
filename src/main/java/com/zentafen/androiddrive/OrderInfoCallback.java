/*
 * HTTP callback that parses the response's "result" into an order entity when ret_code is 200.
 * Failures are ignored.
 */
package com.zentafen.androiddrive;

import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the order in a successful response.
 */
class OrderInfoCallback implements HttpRequestTask.HttpTaskCallback {
    final MsgReceiver receiver;

    OrderInfoCallback(MsgReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        try {
            // getInt throws when ret_code is missing or not a number, and the exception is only
            // printed.
            int code = json.getInt("ret_code");
            if (code == 200) {
                OrderEntity.fromJson(json.getJSONObject("result"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {}
}
