/*
 * Handles the reply to the attempt-count request on LoginProtectActivitySecond. It stores the used
 * and maximum attempt counts on the activity, then posts what 4 to the activity's handler. Every
 * path except a successful reply with a ret_code other than 200 posts that message, so the next
 * step still runs when the counts could not be read. Such a reply leaves the counters unchanged
 * and posts nothing.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class AttemptCountCallback implements HttpTaskCallback {
    final LoginProtectActivitySecond activity;

    AttemptCountCallback(LoginProtectActivitySecond activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        DialogFacade.dismissAllDialogs();
        if (json != null) {
            try {
                int retCode = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
                if (retCode == 200) {
                    // ret_msg holds a JSON string with the counters
                    JSONObject inner = new JSONObject(json.getString("ret_msg"));
                    activity.attempts = inner.isNull("count") ? 0 : inner.getInt("count");
                    // A null count becomes 0 and a null leftCount falls back to 10.
                    activity.maxAttempts = inner.isNull("leftCount") ? 10 : inner.getInt("leftCount");
                    activity.handler.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(4);
            }
        } else {
            activity.handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        DialogFacade.dismissAllDialogs();
        activity.handler.sendEmptyMessage(4);
    }
}
