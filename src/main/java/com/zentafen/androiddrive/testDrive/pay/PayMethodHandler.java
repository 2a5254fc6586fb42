/*
 * Main-thread handler that receives user-info results for TestDrivePayMethodActivity, such as the
 * messages UserInfoCallback posts. Message 17 shows an error toast built from the message object.
 * Message 18 stores the bundled UserSession in the activity and writes the balance, without its
 * decimals, into the balance view.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.utils.CommonUtils;

class PayMethodHandler extends Handler {
    final TestDrivePayMethodActivity activity;

    PayMethodHandler(TestDrivePayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:
                // msg.obj must not be null here, because toString is called on it.
                CommonUtils.showToast(activity, "数据异常" + msg.obj.toString() + "，建议你重新登录！");
                break;
            case 18:
                Bundle bundle = msg.getData();
                activity.account = (UserSession) bundle.getSerializable(UserSession.class
                        .getSimpleName());
                if (null == activity.account) {
                    CommonUtils.showToast(activity, "数据异常，建议你重新登录！");
                    break;
                }

                if (activity.account.balance.length() != 0) {
                    // Everything from the last dot onward is dropped, so 123.45 shows as 123 and
                    // 100 stays 100. The replaceFirst then removes any earlier dot as well, so
                    // 1.2.3 shows as 1.
                    int index = activity.account.balance.lastIndexOf(".");
                    String s = index < 0 ? activity.account.balance
                            : activity.account.balance.substring(0, index);
                    activity.balance.setText(activity.getString(R.string.pay_tip5)
                            + (s == null ? "" : s.replaceFirst("\\..*", "")) + activity
                            .getString(R.string.yuan));
                }
                break;
        }
    }
}
