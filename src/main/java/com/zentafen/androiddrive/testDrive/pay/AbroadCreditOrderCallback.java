/*
 * Handles one order-poll response after the abroad credit check and schedules the next poll
 * through the activity's handler. An error re-posts 1001 after 4 seconds while activity.count is
 * below 12, and otherwise gives up with a toast. Status 8 posts 1000. Any other status is compared
 * against a limit chosen by activity.source. A still-pending order polls again while count is
 * below 6 and otherwise posts 1002. An advanced order opens the current-journey screen. count is
 * read here but never changed.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.testDrive.ordercar.TestDriveUserDecideActivity;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class AbroadCreditOrderCallback implements HttpTaskCallback {

    private final TestDriveAbroadCreditValidaActivity activity;

    AbroadCreditOrderCallback(TestDriveAbroadCreditValidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int code) {
        try {
            // A missing ret_code makes getInt throw, which lands in the catch and is retried like
            // a failure.
            if (response.getInt("ret_code") != 200) {
                // 异常错误
                if (activity.count < 12) {
                    activity.handler.sendEmptyMessageDelayed(1001, 4000);
                } else {
                    DialogFacade.dismissAllDialogs();
                    activity.showToast(activity.getString(R.string.net_unknown_error));
                }
                return;
            }

            JSONObject json = response.getJSONObject("result");
            OrderEntity orderEntity = OrderEntity.fromJson(json);
            // Status 8 posts 1000 at once, with no retry and no dialog dismissal.
            if (orderEntity.status == 8) {
                activity.handler.sendEmptyMessage(1000);
                return;
            }

            boolean orderRespond;
            // Both tests compare against the same simple name and set the same limit. For that
            // source, pending means status 1 or lower. For any other source it means status 3 or
            // lower, so status 2 counts as advanced only for that source.
            if (activity.source.equals(TestDriveUserDecideActivity.class.getSimpleName())) {
                orderRespond = orderEntity.status <= 1;
            } else if (activity.source.equals(TestDriveUserDecideActivity.class.getSimpleName())) {
                orderRespond = orderEntity.status <= 1;
            } else {
                orderRespond = orderEntity.status <= 3;
            }

            if (orderRespond) {
                // Pending orders get a tighter limit than errors: count 5 polls again after 4
                // seconds, and count 6 posts 1002.
                if (activity.count < 6) {
                    activity.handler.sendEmptyMessageDelayed(1001, 4000);
                } else {
                    DialogFacade.dismissAllDialogs();
                    activity.handler.sendEmptyMessage(1002);
                }
            } else {
                DialogFacade.dismissAllDialogs();
                // Removing queued 1001 messages stops a poll from firing after the screen
                // switches.
                activity.handler.removeMessages(1001);
                // 根据订单状态进入到相应的页面
                activity.intent.setClass(activity, TestDriveCurrentJourneyActivity.class);
                activity.intent.putExtra("borderentity_key", orderEntity);
                activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(activity.intent);
                ClassFlagManager.getInstance().clearCredit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (activity.count < 12) {
                activity.handler.sendEmptyMessageDelayed(1001, 4000);
            } else {
                DialogFacade.dismissAllDialogs();
                activity.showToast(activity.getString(R.string.net_unknown_error));
            }
        }
    }

    @Override
    public void onFailure(int code, String message) {
        if (activity.count < 12) {
            activity.handler.sendEmptyMessageDelayed(1001, 4000);
        } else {
            DialogFacade.dismissAllDialogs();
            activity.showToast(activity.getString(R.string.net_unknown_error));
        }
    }
}
