/*
 * Handles the reply to a comment submission: on success or failure it closes open dialogs and
 * makes the submit button clickable again, since onClick disables it when submitting.
 */
package com.zentafen.androiddrive.testDrive.assess;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class CommentSubmitCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDriveCommentActivity activity;

    CommentSubmitCallback(TestDriveCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int code) {
        DialogFacade.dismissAllDialogs();
        activity.submitButton.setClickable(true);
        try {
            // getInt throws when ret_code is absent or not numeric, which lands in the catch and
            // shows the generic commit failure message.
            if (response.getInt("ret_code") == 200) {
                activity.setResult(17);
                activity.finish();
            } else {
                // optString yields an empty string when ret_msg is missing.
                activity.showToast(response.optString("ret_msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showResMessage(R.string.common_commit_fail);
        }
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        DialogFacade.dismissAllDialogs();
        activity.submitButton.setClickable(true);
        activity.showResMessage(R.string.common_commit_fail);
    }
}
