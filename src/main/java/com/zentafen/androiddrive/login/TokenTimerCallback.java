/*
 * Takes the token set returned for the entered phone number and stores it in ZentafenApplication,
 * and only then starts the SMS countdown and sends the code. With an empty access_token nothing
 * further happens and no dialog is dismissed. A JSON error or a network failure posts what 3 to
 * timerHandler.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取token后发送验证码
 */
class TokenTimerCallback implements HttpTaskCallback {

    final VerificationLoginActivity activity;

    /**
     * The number is fixed at construction: the SMS code goes to it, not to whatever the phone
     * field holds when the reply arrives.
     */
    private final String phoneNum;

    TokenTimerCallback(VerificationLoginActivity activity, String phoneNum) {
        this.activity = activity;
        this.phoneNum = phoneNum;
    }

    /**
     * With a non-empty access token, the token is stored and the code button locked. A 60-step
     * countdown ticking every 1000 ms then starts, and the SMS code is sent to the saved number.
     */
    @Override
    public void onSuccess(JSONObject obj, int reqCode) {
        try {

            // isNull is true both for a missing key and for JSON null, so either case yields the
            // default.
            String accessToken = obj.isNull("access_token") ? "" : obj.getString("access_token");
            String refreshToken = obj.isNull("refresh_token") ? "" : obj.getString("refresh_token");
            String tokenType = obj.isNull("token_type") ? "" : obj.getString("token_type");
            long expiresIn = obj.isNull("expires_in") ? 0 : obj.getLong("expires_in");
            if (!"".equals(accessToken)) {
                ZentafenApplication.getInstance().setAccessToken(accessToken);
                ZentafenApplication.getInstance().setRefreshToken(refreshToken);
                ZentafenApplication.getInstance().setTokenType(tokenType);
                ZentafenApplication.getInstance().setExpiresIn(expiresIn);

                // 获取验证码按钮禁止点击
                activity.getCodeButton.setEnabled(false);
                // 初始化倒计时
                activity.smsTimer = new Timer();
                activity.smsCountdown = 60;
                // A delay of 0 gives the first tick immediately, on the Timer's own thread rather
                // than the UI thread. Keeping the Timer in smsTimer lets PhoneTextWatcher and
                // VerificationHandler cancel it.
                activity.smsTimer.schedule(activity.new SmsCountdownTask(), 0, 1000);

                activity.sendSmsCode(phoneNum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.timerHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onFailure(int reqCode, String message) {
        activity.timerHandler.sendEmptyMessage(3);
        DialogFacade.dismissAllDialogs();
    }
}
