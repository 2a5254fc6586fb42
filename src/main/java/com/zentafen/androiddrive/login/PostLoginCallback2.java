/*
 * Completes login for LoginActivity once the follow-up reply arrives. On ret_code 200 with a
 * result object, it marks the app logged in, loads UserSession from that object and routes the
 * user. Routing checks two static flags in order, FoundWebViewActivity.launchedFromWeb and then
 * BaseOrderCarActivity.loginRequired, and clears the one it follows; with neither set, the main
 * screen opens. Any other reply, a null body or a JSONException navigates nowhere.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.found.FoundWebViewActivity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.BaseOrderCarActivity;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PostLoginCallback2 implements HttpTaskCallback {
    final LoginActivity activity;

    PostLoginCallback2(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object, int tag) {
        if (object != null) {
            try {
                // A null ret_code counts as 0, so only an explicit 200 with a non-null result
                // proceeds.
                int retCode = object.isNull("ret_code") ? 0 : object.getInt("ret_code");
                if (retCode == 200 && !object.isNull("result")) {
                    ZentafenApplication.getInstance().setLoggedIn(true);
                    LogUtils.verbose("menu", "设置了");
                    UserSession.parse(object.getJSONObject("result"));

                    Intent intent;
                    if (FoundWebViewActivity.launchedFromWeb) {
                        intent = new Intent(activity, FoundWebViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                        FoundWebViewActivity.launchedFromWeb = false;
                        activity.finish();
                    } else if (BaseOrderCarActivity.loginRequired) {
                        // When ClassFlagManager returns no class, the main screen is the fallback
                        // and loginRequired stays set.
                        Class<?> loginClass = ClassFlagManager.getInstance().getLoginClass();
                        if (loginClass == null) {
                            activity.goToMain();
                        } else {
                            intent = new Intent(activity, loginClass);
                            // These flags return to an existing instance of that activity in the
                            // task instead of creating a new one on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(intent);
                            BaseOrderCarActivity.loginRequired = false;
                            activity.finish();
                        }
                    } else {
                        activity.goToMain();
                        // Only this branch dismisses the dialogs; the other two routes finish the
                        // activity instead.
                        DialogFacade.dismissAllDialogs();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        DialogFacade.dismissAllDialogs();
    }
}
