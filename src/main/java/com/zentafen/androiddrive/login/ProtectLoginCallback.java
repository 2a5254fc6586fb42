/*
 * Finishes the protected login on LoginProtectActivitySecond. With ret_code 200 and a result
 * object, it marks the user logged in, fills UserSession and returns to the main screen. It then
 * broadcasts the finishLoginActivity action so any receiver registered for it can react.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class ProtectLoginCallback implements HttpTaskCallback {
    final LoginProtectActivitySecond activity;

    ProtectLoginCallback(LoginProtectActivitySecond activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        try {
            if (json != null) {
                int retCode = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
                if (retCode == 200) {
                    if (!json.isNull("result")) {
                        ZentafenApplication.getInstance().setLoggedIn(true);
                        UserSession.parse(json.getJSONObject("result"));
                        activity.returnToMain();
                        activity.sendBroadcast(new Intent("finishLoginActivity"));
                    }
                    // Dialogs are dismissed on any 200 reply, even one without a result. Other
                    // codes, a null body and failures leave them showing.
                    DialogFacade.dismissAllDialogs();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
    }
}
