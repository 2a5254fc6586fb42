/*
 * Delivers BaiduRequestThread messages to its callback on the handler's thread. For what 10000 it
 * casts obj to a JSONObject for onSuccess, for 10001 it passes obj's text to onFailure, and it
 * drops any other code.
 */
package com.zentafen.androiddrive.net.http;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class BaiduResultHandler extends Handler {

    final BaiduRequestThread owner;
    private final BaiduRequestThread.BaiduRequestCallback callback;

    BaiduResultHandler(BaiduRequestThread outer, BaiduRequestThread.BaiduRequestCallback callback) {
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
