/*
 * Turns user-info messages into pay-screen updates: message 17 shows a re-login toast, and message
 * 18 hands the received account to the activity.
 */
package com.zentafen.androiddrive.business.pay;

import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.utils.CommonUtils;

/**
 * Applies refreshed user info to the pay screen.
 */
class AccountRefreshHandler extends Handler {
    final PaymethodChooseActivity activity;

    AccountRefreshHandler( PaymethodChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:// 错误时
                CommonUtils.showToast(activity.activity, "数据异常，建议你重新登录！");
                break;

            case 18:
                // The key is the simple class name, which matches the bundle built in
                // UserInfoResponseCallback; if the entry is missing, getSerializable yields null,
                // and that null is passed on to applyBalance.
                UserSession user = (UserSession) msg.getData().getSerializable(
                        UserSession.class.getSimpleName());
                activity.applyBalance(user);
                break;
        }
    }
}
