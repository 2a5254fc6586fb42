/*
 * Resets the SMS code state on every phone-number edit. The get-code button is enabled only when
 * the field is non-empty, any running countdown timer is cancelled, the countdown goes back to 60
 * with the default label, and the no-code hint is hidden.
 */
package com.zentafen.androiddrive.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 手机号文字监听事件
 */
class PhoneTextWatcher implements TextWatcher {

    final VerificationLoginActivity activity;

    PhoneTextWatcher(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            activity.getCodeButton.setEnabled(true);
        } else {
            activity.getCodeButton.setEnabled(false);
        }
        activity.smsCountdown = 60;
        if (activity.smsTimer != null) {
            activity.smsTimer.cancel();
            activity.smsTimer = null;
        }
        activity.getCodeButton.setText("获取验证码");
        activity.noCodeText.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Disabled before each change; onTextChanged enables it again if text remains.
        activity.getCodeButton.setEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
