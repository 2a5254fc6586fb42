/*
 * Interprets the login reply for LoginActivity. It checks for an image-captcha demand first, then
 * a blacklisted device, then stores the tokens. With a token it either completes the login or,
 * when needValid is 1, routes to LoginProtectActivity for a second check. With no access token, it
 * picks an error toast from ret_code. All UI work is done through the activity; this class only
 * decides which branch runs and what is written to ZentafenApplication.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultCallback implements HttpTaskCallback {
    final LoginActivity activity;
    /**
     * Passed on to LoginProtectActivity as the phoneNumber extra when a second check is needed.
     */
    private final String phoneNumber;

    LoginResultCallback(LoginActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onSuccess(JSONObject object, int tag) {
        // the response carries the tokens, so only the tag is logged
        LogUtils.debug(activity.logTag, "---onCommonSuccess,tag=" + tag);
        DialogFacade.dismissAllDialogs();
        try {
            // A missing error_code reads as -1, so only an explicit 100 or 101 starts the captcha
            // path, and that path returns before any token is read.
            int errorCode = object.isNull("error_code") ? -1 : object.getInt("error_code");
            // 100 and 101: the server wants an image captcha
            if (errorCode == 100) {
                activity.showToast("请输入图片验证码");
                activity.showImgcodeDialog(activity, activity.phoneInput);
                return;
            }
            if (errorCode == 101) {
                activity.showImgcodeDialog(activity, activity.phoneInput);
                activity.showToast("图片验证码有误");
                return;
            }

            // Because optInt defaults to 0, only an exact value of 1 marks the device. A missing
            // or non-numeric is_black_device counts as not blacklisted.
            boolean isBlackDevice = object.optInt("is_black_device", 0) == 1;
            int needValid = 0;
            if (!object.isNull("needValid")) {
                needValid = object.getInt("needValid");
            }

            if (isBlackDevice) {
                // The stored access token is blanked before returning. The server's ret_msg is
                // shown in preference to the bundled black_device string.
                ZentafenApplication.getInstance().setAccessToken("");
                activity.showToast(object.optString("ret_msg", activity.getString(R.string.black_device)));
                return;
            }

            needValid = object.isNull("needValid") ? 0 : object.getInt("needValid");

            String accessToken = "";
            if (!object.isNull("access_token")) {
                accessToken = object.getString("access_token");
            }

            String refreshToken = "";
            if (!object.isNull("refresh_token")) {
                refreshToken = object.getString("refresh_token");
            }

            String tokenType = "";
            if (!object.isNull("token_type")) {
                tokenType = object.getString("token_type");
            }

            long expiresIn = 0L;
            if (!object.isNull("expires_in")) {
                expiresIn = object.getLong("expires_in");
            }

            // A non-empty access_token decides success on its own, whatever ret_code says.
            if (!"".equals(accessToken)) {
                if (needValid == 1) {
                    // With needValid 1, the previous access token moves to the extra slot and the
                    // new one is installed. The refresh token, token type and expiry from this
                    // reply are not stored.
                    ZentafenApplication.getInstance().setExtraToken(ZentafenApplication.getInstance().getAccessToken());
                    ZentafenApplication.getInstance().setAccessToken(accessToken);
                    Intent intent = new Intent();
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.setClass(activity, LoginProtectActivity.class);
                    activity.startActivity(intent);
                } else {
                    ZentafenApplication.getInstance().setAccessToken(accessToken);
                    ZentafenApplication.getInstance().setRefreshToken(refreshToken);
                    ZentafenApplication.getInstance().setTokenType(tokenType);
                    ZentafenApplication.getInstance().setExpiresIn(expiresIn);
                    activity.onLoginSuccess();
                }
                return;
            }

            // ret_code 555 gets a timeout toast. Any other value, including a missing one, gets
            // the same message used for parse errors and failures.
            int retCode = 0;
            if (!object.isNull("ret_code")) {
                retCode = object.getInt("ret_code");
            }
            if (retCode == 555) {
                activity.showToast("连接超时,请稍候再试...");
            } else {
                activity.showToast("账号或密码有误哦，重新输入吧");
            }
        } catch (JSONException e) {
            // A field of the wrong type lands here and is reported like a bad login.
            e.printStackTrace();
            activity.showToast("账号或密码有误哦，重新输入吧");
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        LogUtils.debug(activity.logTag, "---onCommonFail");
        activity.showToast("账号或密码有误哦，重新输入吧");
        DialogFacade.dismissAllDialogs();
    }
}
