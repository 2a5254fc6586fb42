/*
 * Routes the outcome of a PayManager payment started from TestDrivePaymethodChooseActivity. It
 * reads and resets that activity's creditClicked flag and makes its credit-card row clickable
 * again. On success, face-to-face payments and payments whose targetClass is the payment detail or
 * order confirm screen go to TestDrivePayCompleteActivity through the activity's intent. Any other
 * target gets a recharge toast, RESULT_OK and finish. On failure, a credit payment reloads user
 * info into refreshHandler, while other payments only show the message.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.app.Activity;
import android.widget.Toast;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.journey.TestDrivePaymentDetailActivity;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.PayManager;

class PayResultCallback implements PayManager.PayCallback {
    final TestDrivePaymethodChooseActivity activity;
    private HttpRequestTask creditManager;

    PayResultCallback(TestDrivePaymethodChooseActivity activity) {
        this.activity = activity;
        creditManager = null;
    }

    /**
     * 缴费成功回调
     */
    @Override
    public void onSuccess() {
        // Both branches route the same way; the credit branch also clears the flag and writes log
        // lines.
        if (activity.creditClicked) {
            // The credit row is made clickable again on every outcome: in both success branches
            // and at the start of onFailure.
            activity.creditCardLayout.setClickable(true);
            activity.creditClicked = false;
            if (activity.faceToFace) {//当面支付需要去结果页
                LogUtils.logWithCaller("credit", "====当面付款");
                activity.intent.setClass(activity.context, TestDrivePayCompleteActivity.class);
                activity.startActivity(activity.intent);
            } else {
                LogUtils.logWithCaller("credit", "====非当面付款");
                if (activity.targetClass != TestDrivePaymentDetailActivity.class && activity.targetClass != TestDriveOrderConfirmActivity.class) {
                    activity.showToast("充值成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    activity.intent.setClass(activity.context, TestDrivePayCompleteActivity.class);
                    activity.startActivity(activity.intent);
                }
            }
        } else {
            activity.creditCardLayout.setClickable(true);
            if (activity.faceToFace) {//当面支付需要去结果页
                activity.intent.setClass(activity.context, TestDrivePayCompleteActivity.class);
                activity.startActivity(activity.intent);
            } else if (activity.targetClass != TestDrivePaymentDetailActivity.class && activity.targetClass != TestDriveOrderConfirmActivity.class) {
                activity.showToast("充值成功");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.intent.setClass(activity.context, TestDrivePayCompleteActivity.class);
                activity.startActivity(activity.intent);
            }
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        activity.creditCardLayout.setClickable(true);
        if (activity.creditClicked) {
            // The reload goes through UserInfoCallback, which posts message 18 or 17 to
            // refreshHandler. The toast puts the session's card-number suffix into the
            // credit_sorry format string.
            UserInfoUpdater.updateUserInfo(activity.activity, activity.refreshHandler, "更新用户账户余额...");
            Toast.makeText(activity.context,
                    String.format(activity.getString(R.string.credit_sorry), UserSession.getInstance().cardNumSuffix), Toast.LENGTH_LONG).show();
        } else {
            activity.showToast(msg);
        }
        // The flag is cleared only after the branch, so the check above still sees the state of
        // the payment that failed.
        activity.creditClicked = false;
    }
}
