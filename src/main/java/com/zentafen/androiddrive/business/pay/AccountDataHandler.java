package com.zentafen.androiddrive.business.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.utils.CommonUtils;

/**
 * Receives user-info messages and updates the pay views.
 */
class AccountDataHandler extends Handler {
    final PaymethodChooseActivity activity;

    AccountDataHandler(PaymethodChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 17 is the failure message from UserInfoResponseCallback. It only redraws the
            // views with the values already held.
            case 17:
                activity.setupPayViews();
                break;
            case 18:
                activity.userAccount = (UserSession) (msg.getData().getSerializable(
                        UserSession.class.getSimpleName()));

                // If the bundle has no UserSession or its balance is empty, only the re-login
                // toast is shown and the pay views stay as they were.
                if(activity.userAccount == null || TextUtils.isEmpty(activity.userAccount.balance)) {
                    CommonUtils.showToast(activity.activity, "数据异常，建议你重新登录！");
                    return;
                }
                activity.leftPayAmount = CommonUtils.roundToTwoDecimals(Float.parseFloat(activity.userAccount.balance));
                activity.setupPayViews();
                break;
        }
    }
}
