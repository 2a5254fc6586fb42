/*
 * Handles the server's reply to a cancel request for the PayMethodActivity it was built with. A
 * ret_code of 200 or 409 counts as cancelled: a toast is shown, MainActivity is started and the
 * pay activity finishes. Any other code, a reply without ret_code, or a transport failure shows
 * the common commit-fail message and leaves the screen open.
 */
package com.zentafen.androiddrive.business.pay;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the cancel response and returns to the main screen on success.
 */
class CancelPayCallback implements HttpRequestTask.HttpTaskCallback {
    final PayMethodActivity activity;

    CancelPayCallback(PayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int responseCode) {
        try {
            // If ret_code is missing, the JSONException is logged and reported as a failed
            // commit.
            int ret_code = response.getInt("ret_code");
            // A reply with 409 takes the same path as 200, so it also leads back to the main
            // screen.
            if (ret_code == 200 || ret_code == 409) {
                activity.showToast("取消成功");
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.showResMessage(R.string.common_commit_fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showResMessage(R.string.common_commit_fail);
        }
    }

    @Override
    public void onFailure(int statusCode, String errorMessage) {
        activity.showResMessage(R.string.common_commit_fail);
    }
}
