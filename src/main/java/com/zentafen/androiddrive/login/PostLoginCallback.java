/*
 * Completes a login once the server returns the authorization details. On ret_code 200 with a
 * result object, it marks the app as logged in, parses the result into UserSession and then picks
 * the next screen. A pending web launch from FoundWebViewActivity comes first, then a pending
 * order-car login with its target class from ClassFlagManager, and otherwise the activity's
 * default next screen. The static flags are read here and, on the redirect branches, set back to
 * false.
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

/**
 * 登录后授权细节回调
 */

class PostLoginCallback implements HttpTaskCallback {

    final VerificationLoginActivity activity;

    PostLoginCallback(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj, int reqCode) {
        if (null != obj) {
            try {
                int resultCode = obj.isNull("ret_code") ? 0 : obj
                        .getInt("ret_code");
                // Other codes, a null body or a missing result leave the screen as it is; dialogs
                // are dismissed only on the default branch or on failure.
                if (resultCode == 200 && !obj.isNull("result")) {

                    ZentafenApplication.getInstance().setLoggedIn(true);

                    LogUtils.verbose("menu", "设置了");

                    final JSONObject oauthInfo = obj.getJSONObject("result");
                    UserSession.parse(oauthInfo);

                    if (FoundWebViewActivity.launchedFromWeb) {
                        Intent _intent = new Intent(activity,
                                FoundWebViewActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP brings back an existing instance of
                        // the target in the task, removing the screens above it, instead of
                        // stacking a new one.
                        _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        _intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(_intent);
                        FoundWebViewActivity.launchedFromWeb = false;
                        activity.finish();
                    } else if (BaseOrderCarActivity.loginRequired) {
                        Class targetClass = ClassFlagManager.getInstance().getLoginClass();
                        // With no stored target class, the code falls back to the normal next
                        // screen and leaves loginRequired set.
                        if (targetClass == null) {
                            activity.openNextActivity();
                        } else {
                            Intent _intent = new Intent(activity, targetClass);
                            _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            _intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(_intent);
                            BaseOrderCarActivity.loginRequired = false;
                            activity.finish();
                        }
                    } else {
                        //----------- 直接登录的地方 -------
                        activity.openNextActivity();
                        DialogFacade.dismissAllDialogs();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int reqCode, String message) {
        DialogFacade.dismissAllDialogs();
    }
}
