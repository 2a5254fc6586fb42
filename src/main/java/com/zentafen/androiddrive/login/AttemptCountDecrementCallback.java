/*
 * Rolls back LoginProtectActivitySecond's attempt counter whenever a reply is not a success. The
 * counter drops by one on a non-200 ret_code, a parse error, a null body or a transport failure.
 * It only drops while it is above zero, so it never goes negative.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class AttemptCountDecrementCallback implements HttpTaskCallback {
    final LoginProtectActivitySecond activity;

    AttemptCountDecrementCallback(LoginProtectActivitySecond activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        DialogFacade.dismissAllDialogs();
        if (json != null) {
            try {
                int retCode = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
                // A reply with ret_code 200 leaves the count as it is. A missing ret_code reads as
                // 0 and counts as a failure.
                if (retCode != 200 && activity.attempts > 0) {
                    activity.attempts--;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (activity.attempts > 0) {
                    activity.attempts--;
                }
            }
        } else if (activity.attempts > 0) {
            activity.attempts--;
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        DialogFacade.dismissAllDialogs();
        if (activity.attempts > 0) {
            activity.attempts--;
        }
    }
}
