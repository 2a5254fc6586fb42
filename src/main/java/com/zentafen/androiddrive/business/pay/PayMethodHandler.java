/*
 * Handles account messages for PayMethodActivity. Code 17 reports a data error using the text of
 * the message object. Code 18 carries a UserSession in its data bundle, stores it on the activity
 * and shows the balance in whole yuan.
 */
package com.zentafen.androiddrive.business.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.utils.CommonUtils;

class PayMethodHandler extends Handler {
    final PayMethodActivity activity;

    PayMethodHandler(PayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:
                // msg.obj must be non-null for this message, since toString is called on it.
                CommonUtils.showToast(activity, "数据异常" + msg.obj.toString() + "，建议你重新登录！");
                break;
            case 18:
                Bundle data = msg.getData();
                // The bundle key is the simple class name. A missing entry gives null and the
                // re-login toast.
                activity.user = (UserSession) data.getSerializable(UserSession.class.getSimpleName());
                if (activity.user != null) {
                    // An empty balance leaves the balance text as it was.
                    if (activity.user.balance.length() != 0) {
                        String yu_e = activity.user.balance;
                        // Everything from the last dot onward is dropped, so 1234.56 shows as 1234
                        // and 50 stays 50. The replaceFirst below then strips anything from a
                        // remaining dot.
                        int dotIndex = yu_e.lastIndexOf(".");
                        if (dotIndex >= 0) {
                            yu_e = yu_e.substring(0, dotIndex);
                        }
                        activity.balanceText.setText(activity.getString(R.string.pay_tip5)
                                + ((yu_e == null) ? "" : yu_e.replaceFirst("\\..*", "")) + activity.getString(R.string.yuan));
                    }
                } else {
                    CommonUtils.showToast(activity, "数据异常，建议你重新登录！");
                }
                break;
        }
    }
}
