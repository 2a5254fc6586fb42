/*
 * Delivers PollingRequestThread messages to its callback on the handler's thread, once per polling
 * round. For what 10000 it casts obj to a JSONObject for onSuccess, for 10001 it passes obj's text
 * to onFailure, and it drops other codes.
 */
package com.zentafen.androiddrive.net.http;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class PollingResultHandler extends Handler {

    final PollingRequestThread owner;
    private final PollingRequestThread.PollingCallback callback;

    PollingResultHandler(PollingRequestThread outer, PollingRequestThread.PollingCallback callback) {
        owner = outer;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                JSONObject obj = (JSONObject) msg.obj;
                callback.onSuccess(obj);
                break;

            case 10001:
                // toString() turns any non-null obj into the error text.
                String errorMsg = msg.obj.toString();
                
                callback.onFailure(errorMsg);
                break;

            default:
                break;
        }
    }
}
