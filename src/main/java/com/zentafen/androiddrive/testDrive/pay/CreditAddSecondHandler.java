/*
 * Dispatches the messages the credit-add callbacks post. 1001 counts a poll and queries the order
 * again. 1000 shows the car-selection timeout dialog, whose button goes to the main screen. 1002
 * shows the polling-timeout dialog. 1003 handles a network failure. Any other code is ignored.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;

class CreditAddSecondHandler extends Handler {

    final TestDriveCreditAddSecondActivity activity;

    CreditAddSecondHandler(TestDriveCreditAddSecondActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                // state goes up before each query. CreditAddSecondOrderCallback compares that
                // value against its limits of 6 and 12.
                activity.state++;
                LogUtils.logWithCaller("Cred", "getOrderInfo count:" + activity.state);
                activity.queryOrder(activity.orderId);
                break;

            case 1000:
                CommonDialog.showSingleButtonDialog(activity, activity.getString(R.string.select_car_time_out), activity.getString(R.string.app_ok), new GoMainClickListener(this));
                break;

            case 1002:
                CommonDialog.showOkDialog(activity, activity.getString(R.string.bind_card_loop_order_time_out), activity.getString(R.string.app_ok));
                break;

            case 1003:
                // 网络异常处理
                if (activity.firstPage) {
                    DialogFacade.dismissAllDialogs();
                    try {
                        // The WebView is destroyed before the dialog is built. An exception from
                        // either step is caught and printed, leaving no dialog.
                        activity.webView.destroy();
                        new AlertDialog.Builder(activity)
                                .setTitle("连接失败")
                                .setMessage("抱歉，您的网络不稳定！")
                                .setPositiveButton("确定", new ConnectionErrorDialogListener(this))
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
