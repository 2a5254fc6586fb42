/*
 * Stores the token set returned by the server (access and refresh token, type, expiry) in
 * ZentafenApplication, and only then asks ResetPasswordActivity to request a verification code.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存 token 后请求验证码的 HTTP 回调
 */
class ResetPasswordCallback implements HttpTaskCallback {

    final ResetPasswordActivity activity;

    ResetPasswordCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj, int reqCode) {
        try {

            // Missing or null fields become empty strings or 0. A response without access_token
            // therefore stores nothing and requests no code, and the loading dialog stays open on
            // that path.
            String accessToken = obj.isNull("access_token") ? "" : obj.getString("access_token");
            String refreshToken = obj.isNull("refresh_token") ? "" : obj.getString("refresh_token");
            String tokenType = obj.isNull("token_type") ? "" : obj.getString("token_type");
            long expiresIn = obj.isNull("expires_in") ? 0 : obj.getLong("expires_in");
            if (!"".equals(accessToken)) {
                ZentafenApplication.getInstance().setAccessToken(accessToken);
                ZentafenApplication.getInstance().setRefreshToken(refreshToken);
                ZentafenApplication.getInstance().setTokenType(tokenType);
                ZentafenApplication.getInstance().setExpiresIn(expiresIn);

                activity.requestVerifyCode();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int reqCode, String message) {
        // A network failure shows the failure toast and closes dialogs; no token is touched.
        activity.showToast("获取验证码失败");
        DialogFacade.dismissAllDialogs();
    }
}
