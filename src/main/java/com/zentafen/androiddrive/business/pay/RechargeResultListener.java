/*
 * Reacts to PayManager results for PaymethodChooseActivity. On success, the credit-card layout
 * becomes clickable again. The user goes to PayCompleteActivity when paying face to face, or when
 * the screen was opened for PaymentDetailActivity or OrderConfirmActivity; otherwise the activity
 * finishes with RESULT_OK as a recharge. On failure, a credit-card attempt refreshes the balance
 * through UserInfoUpdater and shows an apology with the card suffix, while other failures show the
 * server's message.
 */
package com.zentafen.androiddrive.business.pay;

import android.app.Activity;
import android.widget.Toast;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.journey.PaymentDetailActivity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.PayManager;

/**
 * Payment callback listener.
 */
class RechargeResultListener implements PayManager.PayCallback {
    final PaymethodChooseActivity activity;
    private HttpRequestTask httpTask = null;

    RechargeResultListener(PaymethodChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Both branches reach the same destinations; the credit-card branch also logs which case
        // it took and clears creditCardClicked, so a later result is not read as a card payment.
        if (activity.creditCardClicked) {
            // 信用卡
            activity.creditCardLayout.setClickable(true);
            activity.creditCardClicked = false;
            if (activity.isFaceToFace) {
                LogUtils.logWithCaller("credit", "====当面付款");
                activity.intent.setClass(activity.context, PayCompleteActivity.class);
                activity.startActivity(activity.intent);
            } else {
                LogUtils.logWithCaller("credit", "====非当面付款");
                // targetClass is compared by identity, so only these two exact classes route to
                // PayCompleteActivity; any other value, null included, ends as a recharge.
                if ((activity.targetClass == PaymentDetailActivity.class)
                        || (activity.targetClass == OrderConfirmActivity.class)) {
                    activity.intent.setClass(activity.context, PayCompleteActivity.class);
                    activity.startActivity(activity.intent);
                } else {
                    activity.showToast("充值成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        } else {
            activity.creditCardLayout.setClickable(true);
            if (activity.isFaceToFace) {

                activity.intent.setClass(activity.context, PayCompleteActivity.class);
                activity.startActivity(activity.intent);

            } else {
                if ((activity.targetClass == PaymentDetailActivity.class)
                        || (activity.targetClass == OrderConfirmActivity.class)) {
                    activity.intent.setClass(activity.context, PayCompleteActivity.class);
                    activity.startActivity(activity.intent);
                } else {
                    activity.showToast("充值成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

            }

        }

    }

    @Override
    public void onFailure(int resultRetCode, String resultRetMsg) {
        activity.creditCardLayout.setClickable(true);
        if (activity.creditCardClicked) {
            // The refreshed account reaches the activity's balanceHandler as message 17 or 18, so
            // the pay views can follow the balance after the failed card charge.
            UserInfoUpdater.updateUserInfo(activity.activity, activity.balanceHandler, "更新用户账户余额...");
            Toast.makeText(
                    activity.context,
                    String.format(activity.getString(R.string.credit_sorry),
                            UserSession.getInstance().cardNumSuffix), Toast.LENGTH_LONG).show();
        } else {
            activity.showToast(resultRetMsg);
        }
        // Cleared only after the flag has chosen which failure message to show.
        activity.creditCardClicked = false;
    }
}
