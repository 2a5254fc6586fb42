/*
 * Handles the server reply to an account change made from SwithAccountActivity. Open dialogs are
 * dismissed first. A ret_code of 555 shows the server's ret_msg in an OK dialog and keeps the
 * screen open. Any other code, including a missing one (read as 0), finishes the activity.
 */
package com.zentafen.androiddrive.business.ordercar;

import org.json.JSONObject;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CommonDialog;

/**
 * 账户完成回调
 */
class AccountFinishCallback implements HttpRequestTask.HttpTaskCallback {
    final SwithAccountActivity activity;

    AccountFinishCallback(SwithAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj, int taskCode) {
        DialogFacade.dismissAllDialogs();
        int retcode = obj.optInt("ret_code");
        if (retcode == 555) {
            CommonDialog.showOkDialog(activity, obj.optString("ret_msg"), "确定");
        } else {
            activity.finish();
        }
    }

    @Override
    public void onFailure(int errorCode, String responseString) {
        // A failure only dismisses the dialogs, so the screen stays open and shows no message.
        DialogFacade.dismissAllDialogs();
    }
}
