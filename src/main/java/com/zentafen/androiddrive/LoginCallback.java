/*
 * HTTP callback for login that first stores the whole response as the user JSON. If
 * is_black_device is 1, it clears the access token and shows the blacklisted-device dialog.
 * Otherwise it saves the access token, refresh token, type and expiry when an access token is
 * present. A failure shows its error message as a toast.
 */
package com.zentafen.androiddrive;

import android.text.TextUtils;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Stores the tokens from the response, or flags a blacklisted device.
 */
class LoginCallback implements HttpRequestTask.HttpTaskCallback {
    final MainActivity activity;

    LoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        // Missing fields default to an empty string or 0, so a response without access_token
        // stores only the user JSON.
        String oAuth2 = json.optString("access_token", "");
        String refreshToken = json.optString("refresh_token", "");
        String type = json.optString("token_type", "");
        long expiresIn = json.optLong("expires_in", 0);

        ZentafenApplication.getInstance().setUserJson(json);
        // The flag is read from the stored user JSON. The dialog text falls back to the
        // black_device string when ret_msg is absent.
        if (ZentafenApplication.getInstance().getUserJson().optInt("is_black_device") == 1) {
            ZentafenApplication.getInstance().setAccessToken("");
            activity.showBlackDeviceDialog(json.optString("ret_msg",
                    activity.getString(R.string.black_device)));
            return;
        }
        // An empty token leaves any previously saved tokens as they were.
        if (!TextUtils.isEmpty(oAuth2)) {
            ZentafenApplication app = ZentafenApplication.getInstance();
            app.setAccessToken(oAuth2);
            app.setRefreshToken(refreshToken);
            app.setTokenType(type);
            app.setExpiresIn(expiresIn);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        ToastUtil.show(errorMsg);
    }
}
