/*
 * Main-thread handler that turns numeric what codes into LoginProtectActivity actions. Codes other
 * than 1 and 2 are dropped.
 */
package com.zentafen.androiddrive.login;

import android.os.Handler;
import android.os.Message;

class LoginProtectHandler extends Handler {
    final LoginProtectActivity activity;

    LoginProtectHandler(LoginProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: code sent, 2: request failed
        switch (msg.what) {
            case 1:
                activity.onSendSuccess();
                break;
            case 2:
                activity.showToast("加载失败");
                break;
        }
    }
}
