package com.zentafen.androiddrive.business.ordercar;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONObject;

/**
 * Reply to the cancel request. 200 and 409 stop polling and close this screen; reason 1 opens the
 * main screen first. Other codes and failures leave the screen open.
 */
class CancelTripResultHandler implements HttpRequestTask.HttpTaskCallback {
    final UserDecideActivity activity;
    private final int cancelReason;

    CancelTripResultHandler(UserDecideActivity activity, int cancelReason) {
        this.activity = activity;
        this.cancelReason = cancelReason;
    }

    @Override
    public void onSuccess(JSONObject obj, int requestId) {
        DialogFacade.dismissAllDialogs();
        int code = obj.optInt("ret_code");
        if (code == 200 || code == 409) {
            if (cancelReason == 1) {
                activity.startActivity(new Intent(activity, MainActivity.class));
            }
            activity.stopPollingAndCountdown();
            activity.finishActivity();
        }
    }

    @Override
    public void onFailure(int requestId, String errMsg) {
        DialogFacade.dismissAllDialogs();
        LogUtils.error(UserDecideActivity.TAG, "---取消行程失败：" + errMsg);
    }
}
