/*
 * Second handler for the choose activity. Message 17 shows a re-login toast, and message 18 passes
 * the bundled UserSession, which may be null, to applyAccountBalance. The bundle key is the
 * UserSession simple name, the same key UserInfoCallback writes under.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.utils.CommonUtils;

class PaymentChooseMessageHandler extends Handler {
    final TestDrivePaymethodChooseActivity activity;

    PaymentChooseMessageHandler(TestDrivePaymethodChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:
                CommonUtils.showToast(activity.activity, "数据异常，建议你重新登录！");
                break;
            case 18:
                Bundle bundle = msg.getData();
                UserSession account = (UserSession) bundle.getSerializable(UserSession
                        .class.getSimpleName());
                activity.applyAccountBalance(account);
                break;
        }
    }
}
