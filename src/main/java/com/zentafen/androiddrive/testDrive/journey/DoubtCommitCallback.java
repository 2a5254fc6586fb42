/*
 * Handles the reply to the commit request sent from the payment activity. A ret_code of 200 shows
 * a success toast, sets RESULT_OK and closes the activity. Any other code, a parse error or an
 * HTTP failure shows the commit-failed message and closes with result code 2001.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.app.Activity;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONObject;

class DoubtCommitCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDrivePaymentDoubtActivity activity;

    DoubtCommitCallback(TestDrivePaymentDoubtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, int httpCode) {
        try {
            if (result.getInt("ret_code") == 200) {
                activity.showToast("提交成功");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when ret_code is not 200, or when reading it throws, for example because the key
        // is missing.
        activity.showResMessage(R.string.common_commit_fail);
        activity.setResult(2001);
        activity.finish();
    }

    @Override
    public void onFailure(int httpCode, String msg) {
        activity.showResMessage(R.string.common_commit_fail);
        activity.setResult(2001);
        activity.finish();
    }
}
