/*
 * Handler that rebuilds the pay options of TestDrivePaymethodChooseActivity after a user-info
 * request. Message 17 rebuilds them with the current values. Message 18 first stores the received
 * session and its balance, rounded through CommonUtils, in leftPayAmount. A missing session or an
 * empty balance shows a re-login toast and leaves the options unchanged.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.utils.CommonUtils;

class PaymentChooseHandler extends Handler {
    final TestDrivePaymethodChooseActivity activity;

    PaymentChooseHandler(TestDrivePaymethodChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:
                activity.initPayOptions();
                break;
            case 18:
                Bundle bundle = msg.getData();
                activity.account = (UserSession) bundle.getSerializable(UserSession.class.getSimpleName());
                if (null == activity.account || TextUtils.isEmpty(activity.account.balance)) {
                    CommonUtils.showToast(activity.activity, "数据异常，建议你重新登录！");
                    break;
                }
                // The empty check above covers only null and empty strings, so a non-numeric
                // balance still makes parseFloat throw.
                activity.leftPayAmount = CommonUtils.roundToTwoDecimals(Float.parseFloat(activity.account.balance));

                activity.initPayOptions();
        }
    }
}
