/*
 * Handles the server reply to a trip cancellation. Dialogs are dismissed first. On an accepted
 * code the user is sent to the main screen or the previous screen is finished, then polling and
 * the countdown stop and this activity closes. targetType, fixed at construction, picks which of
 * the two exits runs.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消行程结果回调。
 */
class CancelTripCallback implements HttpRequestTask.HttpTaskCallback {

    final TestDriveUserDecideActivity activity;
    private final int targetType;

    CancelTripCallback(TestDriveUserDecideActivity activity, int targetType) {
        this.activity = activity;
        this.targetType = targetType;
    }

    @Override
    public void onSuccess(JSONObject obj, int statusCode) {
        DialogFacade.dismissAllDialogs();
        LogUtils.error("", "---取消行程obj : " + obj.toString());
        try {
            // A missing ret_code leaves code 0, which is neither accepted value, so the screen
            // stays open and nothing else happens.
            int code = 0;
            if (!obj.isNull("ret_code")) {
                code = obj.getInt("ret_code");
            }
            if (!obj.isNull("ret_msg")) {
                obj.getString("ret_msg");
            }

            if (code == 200 || code == 409) {
                // targetType 1 opens MainActivity; any other value calls finishActivity instead.
                if (targetType == 1) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                } else {
                    activity.finishActivity();
                }
                activity.stopPollingAndCountdown();
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, String errMsg) {
        // On failure only the dialogs close and the error is logged; the screen stays open.
        DialogFacade.dismissAllDialogs();
        LogUtils.error("", "---取消行程失败：" + errMsg);
    }
}
