/*
 * Handles the server reply to an order-change POST. It clears open dialogs first and then routes
 * by ret_code. Code 200 opens UserDecideActivity with the order marked as pre-account and carrying
 * payAmount. Code 510 either warns about the corporate balance or, when payAmount is zero, sends
 * the order to PayMethodActivity for a result. Any other code shows the server's ret_msg, and a
 * request failure shows a dialog whose button finishes the activity.
 */
package com.zentafen.androiddrive.utils;

import android.app.Activity;
import android.content.Intent;

import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.ordercar.UserDecideActivity;
import com.zentafen.androiddrive.business.pay.PayMethodActivity;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.view.CommonDialog;

import org.json.JSONObject;

class OrderChangeRequestCallback implements PostRequestThread.PostRequestCallback {
    private final Activity activity;
    private final OrderEntity order;
    /**
     * This value is copied into order.corporateId before the order is put into an intent, and
     * whether it is zero selects the path in the 510 branch.
     */
    private final double payAmount;

    OrderChangeRequestCallback(Activity activity, OrderEntity order, double payAmount) {
        this.activity = activity;
        this.order = order;
        this.payAmount = payAmount;
    }

    @Override
    public void onSuccess(JSONObject result) {
        DialogFacade.dismissAllDialogs();
        // A null result only dismisses dialogs and shows nothing.
        if (result != null) {
            int ret = result.optInt("ret_code");
            if (ret == 200) {
                Intent intent = new Intent(activity, UserDecideActivity.class);
                // These writes change the caller's OrderEntity itself, so the caller sees the
                // updated fields after this returns.
                order.corporateId = payAmount;
                order.isPreAccount = true;
                intent.putExtra("data", order);
                activity.startActivity(intent);
            } else if (ret == 510) {
                // The comparison with 0.0 is exact, so any non-zero amount, even 0.01, takes the
                // warning dialog instead of the payment screen.
                if (payAmount != 0.0D) {
                    CommonDialog.showOkDialog(activity, "您的企业账户余额不足，建议您选择个人账户订车", "确定");
                } else {
                    Intent intent = new Intent();
                    order.isPreAccount = true;
                    order.corporateId = payAmount;
                    intent.putExtra("data", order);
                    // The source extra is UserDecideActivity's simple class name, and identify is
                    // set to 1.
                    intent.putExtra("_source", UserDecideActivity.class.getSimpleName());
                    intent.setClass(activity, PayMethodActivity.class);
                    intent.putExtra("identify", 1);
                    // The caller's onActivityResult must match request code 17 to receive
                    // PayMethodActivity's outcome.
                    activity.startActivityForResult(intent, 17);
                }
            } else {
                String retMsg = result.optString("ret_msg");
                CommonDialog.showOkDialog(activity, retMsg, "确定");
            }
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        DialogFacade.dismissAllDialogs();
        CommonDialog.showSingleButtonDialog(activity, "修改订单失败", "确定", new ExitActivityClickListener(this, activity));
    }
}
