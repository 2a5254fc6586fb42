/*
 * Handles one order-poll response for the credit-add activity and schedules the next poll through
 * messageHandler, 5 seconds apart. An error retries while state is below 12 and otherwise shows an
 * error. Status 8 posts 1000. A pending order retries while state is below 6 and otherwise posts
 * 1002. An advanced order opens the current-journey screen. state is read here, and
 * CreditAddSecondHandler increments it.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CreditAddSecondOrderCallback implements HttpTaskCallback {

    final TestDriveCreditAddSecondActivity activity;

    CreditAddSecondOrderCallback(TestDriveCreditAddSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int code) {
        try {
            // A missing ret_code throws inside the try and is retried like any other error.
            if (response.getInt("ret_code") != 200) {
                if (activity.state < 12) { // 异常错误
                    activity.messageHandler.sendEmptyMessageDelayed(1001, 5000);
                } else {
                    DialogFacade.dismissAllDialogs();
                    activity.showError(activity.getString(R.string.net_unknown_error));
                }
                return;
            }

            JSONObject json = response.getJSONObject("result");
            OrderEntity orderEntity = OrderEntity.fromJson(json);
            LogUtils.logWithCaller("Cred", "getOrderInfo orderEntity.status:" + orderEntity.status);
            // Status 8 short-circuits to 1000 with no retry and without dismissing dialogs.
            if (orderEntity.status == 8) {
                activity.messageHandler.sendEmptyMessage(1000);
                return;
            }

            boolean orderRespond;
            // With source "user_decide", statuses 0 and 1 count as pending. Any other source also
            // waits through statuses 2 and 3.
            if (activity.source.equals("user_decide")) {
                orderRespond = orderEntity.status <= 1;
            } else {
                orderRespond = orderEntity.status <= 3;
            }

            if (orderRespond) {
                // For example, state 5 waits another 5 seconds, while state 6 dismisses dialogs
                // and posts 1002.
                if (activity.state < 6) {
                    activity.messageHandler.sendEmptyMessageDelayed(1001, 5000);
                } else {
                    //订单超时
                    DialogFacade.dismissAllDialogs();
                    LogUtils.logWithCaller(TestDriveCreditAddSecondActivity.LOG_TAG, "TYPE_TIME_OUT");
                    activity.messageHandler.sendEmptyMessage(1002);
                }
            } else {
                DialogFacade.dismissAllDialogs();
                // Queued polls are dropped so none fires after the journey screen opens.
                activity.messageHandler.removeMessages(1001);
                activity.intent.setClass(activity, TestDriveCurrentJourneyActivity.class);
                activity.intent.putExtra("borderentity_key", orderEntity);
                activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(activity.intent);
                ClassFlagManager.getInstance().clearCredit();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (activity.state < 12) {
                activity.messageHandler.sendEmptyMessageDelayed(1001, 5000);
            } else {
                DialogFacade.dismissAllDialogs();
                activity.showError(activity.getString(R.string.net_unknown_error));
            }
        }
    }

    @Override
    public void onFailure(int code, String message) {
        if (activity.state < 12) {
            activity.messageHandler.sendEmptyMessageDelayed(1001, 5000);
        } else {
            DialogFacade.dismissAllDialogs();
            activity.showError(activity.getString(R.string.net_unknown_error));
        }
    }
}
