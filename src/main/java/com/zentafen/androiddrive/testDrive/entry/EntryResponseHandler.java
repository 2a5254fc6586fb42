/*
 * Turns the HTTP reply for an order into a call on a JourneyCallback, passing on the "result"
 * object only when ret_code is 200.
 */
package com.zentafen.androiddrive.testDrive.entry;

import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class EntryResponseHandler implements HttpRequestTask.HttpTaskCallback {
    private final TestDriveCardBinder.JourneyCallback callback;
    final TestDriveCardBinder entry;

    EntryResponseHandler(TestDriveCardBinder entry, TestDriveCardBinder.JourneyCallback callback) {
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response, int code) {
        try {
            if (response.getInt("ret_code") == 200) {
                this.callback.onResult(response.getJSONObject("result"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, String msg) {
    }
}
