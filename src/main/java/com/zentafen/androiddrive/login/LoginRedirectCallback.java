/*
 * Handles the login response that follows registration. On a 200 code with a result object, it
 * marks the app logged in and parses the user session. It then either returns to the web page
 * screen, when registration began there, or lets the activity navigate onward and broadcasts
 * finishLoginActivity. Dialogs are dismissed on every 200 reply except the web-page route, which
 * returns before reaching that step.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.found.FoundWebViewActivity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRedirectCallback implements HttpRequestTask.HttpTaskCallback {
    final RegisterActivityThird activity;

    LoginRedirectCallback(RegisterActivityThird activity) {
        this.activity = activity;
    }

    public void onSuccess(JSONObject obj, int tag) {
        if (obj != null) {
            int retCode;
            try {
                // A missing ret_code counts as 0, which matches no branch, so nothing happens and
                // no dialog is dismissed.
                retCode = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
                if (retCode == 200) {
                    if (!obj.isNull("result")) {
                        ZentafenApplication.getInstance().setLoggedIn(true);
                        UserSession.parse(obj.getJSONObject("result"));
                        //从web页发起的注册，登录成功后返回web页
						if (FoundWebViewActivity.launchedFromWeb) {
							Intent intent = new Intent(activity, FoundWebViewActivity.class);
							// CLEAR_TOP together with SINGLE_TOP reuses the existing web page
							// instance and drops the screens above it, instead of stacking a new
							// copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							activity.startActivity(intent);
							// The flag is cleared so that a later registration does not redirect
							// to the web page again.
							FoundWebViewActivity.launchedFromWeb=false;
							activity.finish();
							return ;
						}
                        activity.navigateAfterRegister();
                        activity.sendBroadcast(new Intent("finishLoginActivity"));
                    }
                    DialogFacade.dismissAllDialogs();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are not handled here: no dialog is dismissed and no message is shown.
     */
    public void onFailure(int code, String msg) {
    }
}
