/*
 * Turns PostRequestThread messages into callback calls on its Looper's thread. Unlike the other
 * result handlers, it accepts a null callback and drops the result in that case.
 */
package com.zentafen.androiddrive.net.http;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class PostResultHandler extends Handler {

    final PostRequestThread owner;
    private final PostRequestThread.PostRequestCallback callback;

    PostResultHandler(PostRequestThread outer, PostRequestThread.PostRequestCallback callback) {
        owner = outer;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                JSONObject obj = (JSONObject) msg.obj;
                if (callback != null) {
                	callback.onSuccess(obj);
                }
                break;

            case 10001:
                // toString() passes the fixed error text through unchanged.
                String errorMsg = msg.obj.toString();
                if (callback != null) {
                	callback.onFailure(errorMsg);
                }
                break;

            // Unknown what codes land here and are ignored.
            default:
                break;
        }
    }
}
