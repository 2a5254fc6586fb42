/*
 * Handles the reply to an order cancel sent from TestDrivePayMethodActivity. Codes 200 and 409
 * both count as cancelled: the user gets a toast, MainActivity starts and the pay screen finishes.
 * Any other code, a missing ret_code or a transport failure shows the common commit-failure string
 * and leaves the screen open.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class CancelCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDrivePayMethodActivity activity;

    CancelCallback(TestDrivePayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object, int code) {
        try {
            int result = object.getInt("ret_code");
            if (result == 200 || result == 409) {
                activity.showToast("取消成功");
                //跳转回到首页
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                // Finishing takes the pay screen off the back stack, so pressing back from the
                // home screen does not return to it.
                activity.finish();
            } else {
                activity.showResMessage(R.string.common_commit_fail);
            }
        } catch (JSONException e) {
            // A missing ret_code is logged and reported as a failed commit.
            e.printStackTrace();
            activity.showResMessage(R.string.common_commit_fail);
        }

    }

    @Override
    public void onFailure(int errorCode, String msg) {
        activity.showResMessage(R.string.common_commit_fail);
    }
}
