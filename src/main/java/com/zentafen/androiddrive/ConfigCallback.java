/*
 * HTTP callback that hands the response's "result" object to the session parser on success.
 * Failures are ignored.
 */
package com.zentafen.androiddrive;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the result object of the response.
 */
class ConfigCallback implements HttpRequestTask.HttpTaskCallback {
    final MainActivity activity;

    ConfigCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        try {
            // getJSONObject throws when "result" is missing or is not an object. The exception is
            // only printed, so parse is not called.
            UserSession.parse(json.getJSONObject("result"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {}
}
