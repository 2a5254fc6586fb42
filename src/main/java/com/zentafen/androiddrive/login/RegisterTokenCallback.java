/*
 * Handles the token reply in RegisterActivityFirst's flow. A non-empty access_token is saved in
 * ZentafenApplication with its refresh token, type and expiry, and then sendVerifyCode is called
 * with the stored phone number. A parse error or a network failure posts what 2 to the activity's
 * handler instead.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterTokenCallback implements HttpTaskCallback {
    final RegisterActivityFirst activity;
    private final String phoneNumber;

    RegisterTokenCallback(RegisterActivityFirst activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        try {
            // Each missing field falls back to an empty string or 0, so only the access token
            // decides whether the code is requested.
            String token = json.isNull("access_token") ? "" : json.getString("access_token");
            String refreshToken = json.isNull("refresh_token") ? "" : json.getString("refresh_token");
            String tokenType = json.isNull("token_type") ? "" : json.getString("token_type");
            long expiresIn = json.isNull("expires_in") ? 0L : json.getLong("expires_in");
            // An empty token neither requests a code nor posts what 2, and leaves any dialogs
            // showing.
            if (!"".equals(token)) {
                ZentafenApplication.getInstance().setAccessToken(token);
                ZentafenApplication.getInstance().setRefreshToken(refreshToken);
                ZentafenApplication.getInstance().setTokenType(tokenType);
                ZentafenApplication.getInstance().setExpiresIn(expiresIn);
                activity.sendVerifyCode(phoneNumber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.handler.sendEmptyMessage(2);
        DialogFacade.dismissAllDialogs();
    }
}
