/*
 * Routes the server's reply to a login verification request after dismissing dialogs.
 * is_need_register leads to verifyCode, error_code 100 or 101 reloads the picture captcha, and a
 * flagged device blanks the stored token. Otherwise a non-empty access_token is stored and
 * fetchRegisterConfig is called, while an empty one gives a timeout or wrong-input toast.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号验证 HTTP 回调
 */
class VerifyLoginCallback implements HttpTaskCallback {

    final VerificationLoginActivity activity;

    VerifyLoginCallback(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj, int reqCode) {
        LogUtils.debug(activity.tag, "---onCommonSuccess,obj=" + obj + ",tag=" + reqCode);
        DialogFacade.dismissAllDialogs();
        try {
            // is_need_register is checked first, so it wins over any error_code or token in the
            // same reply; when absent it counts as 0.
            if (obj.optInt("is_need_register", 0) == 1) {
                activity.verifyCode();
            } else {
                // error_code defaults to -1, so a reply without it skips both captcha branches.
                int retCode = obj.isNull("error_code") ? -1 : obj.getInt("error_code");
                if (retCode == 100) {
                    activity.showToast("请输入图片验证码");
                    // Both captcha codes reload the image into captchaImage; only the order of
                    // toast and reload differs.
                    activity.loadCaptchaImage(activity, activity.captchaImage);
                } else if (retCode == 101) {
                    activity.loadCaptchaImage(activity, activity.captchaImage);
                    activity.showToast("图片验证码有误");
                } else if (obj.optInt("is_black_device", 0) == 1) {
                    // 黑设备
                    ZentafenApplication.getInstance().setAccessToken("");
                    // The stored token has already been blanked; the toast uses ret_msg, or the
                    // black_device string resource when ret_msg is absent.
                    activity.showToast(obj.optString("ret_msg",
                            activity.getString(R.string.black_device)));
                } else {
                    String accessToken = obj.isNull("access_token") ? "" : obj.getString("access_token");
                    String refreshToken = obj.isNull("refresh_token") ? "" : obj.getString("refresh_token");
                    String tokenType = obj.isNull("token_type") ? "" : obj.getString("token_type");
                    long expiresIn = obj.isNull("expires_in") ? 0 : obj.getLong("expires_in");
                    if (!"".equals(accessToken)) {
                        ZentafenApplication.getInstance().setAccessToken(accessToken);
                        ZentafenApplication.getInstance().setRefreshToken(refreshToken);
                        ZentafenApplication.getInstance().setTokenType(tokenType);
                        ZentafenApplication.getInstance().setExpiresIn(expiresIn);
                        activity.fetchRegisterConfig();
                    } else {
                        // Reached only when no token came back. ret_code 555 gives the timeout
                        // toast, and any other code, including a missing one read as 0, gives the
                        // wrong-input toast.
                        int errorCode = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
                        if (errorCode == 555) {
                            activity.showToast("连接超时,请稍候再试...");
                        } else {
                            activity.showToast("手机号或验证码有误哦，请重新输入吧");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A field of the wrong type lands here and shows the same wrong-input toast as a
            // rejected login.
            e.printStackTrace();
            activity.showToast("手机号或验证码有误哦，请重新输入吧");
        }
    }

    @Override
    public void onFailure(int reqCode, String message) {
        LogUtils.debug(activity.tag, "---onCommonFail");
        activity.showToast("手机号或验证码有误哦，请重新输入吧");
        DialogFacade.dismissAllDialogs();
    }
}
