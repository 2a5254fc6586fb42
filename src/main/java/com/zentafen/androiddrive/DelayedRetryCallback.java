/*
 * HTTP callback for one message sent by the service. A response with ret_code 200 cancels any
 * queued retry. A null body, any other code or a transport failure posts the same message to the
 * service handler again after two minutes.
 */
package com.zentafen.androiddrive;

import android.os.Message;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONObject;

/**
 * Retries sending message after 2 minutes on failure.
 */
class DelayedRetryCallback implements HttpRequestTask.HttpTaskCallback {
    final ZentafenService service;
    private final String message;

    DelayedRetryCallback(ZentafenService service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        LogUtils.error(ZentafenService.TAG, "obj:" + json);
        if (json == null) {
            scheduleRetry();
            return;
        }
        // A missing ret_code reads as 0, so it counts as a failure and is retried.
        int retCode = json.optInt("ret_code", 0);
        if (retCode == 200) {
            // This drops every pending what-10000 message, which includes retries queued by
            // earlier failures.
            service.handler.removeMessages(10000);
        } else {
            scheduleRetry();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        LogUtils.error(ZentafenService.TAG, "errorMsg:" + errorMsg);
        scheduleRetry();
    }

    private void scheduleRetry() {
        Message msg = new Message();
        msg.obj = message;
        // Uses the same what code that success removes. The delay of 120000 ms is two minutes.
        msg.what = 10000;
        service.handler.sendMessageDelayed(msg, 120000L);
    }
}
