/*
 * Handles the card-info response for the abroad credit check, reached through a RetryTask owner.
 * Only ret_code 200 with result.status 2 counts as verified. In that case it goes to one of three
 * places: the credit main screen when ClassFlagManager holds no target class, an order query when
 * the target is the current-journey screen and an order id exists, or else the stored target
 * class. Any other status only dismisses dialogs. A JSON error shows a generic toast, and a
 * transport failure shows the server message.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;
import android.text.TextUtils;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AbroadCreditInfoCallback implements HttpTaskCallback {

    /**
     * Every UI call in this class goes through owner.activity.
     */
    final TestDriveAbroadCreditValidaActivity.RetryTask owner;

    AbroadCreditInfoCallback(TestDriveAbroadCreditValidaActivity.RetryTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject json, int code) {
        LogUtils.debug("menu", "获得信用卡信息---" + json);
        try {
            // A missing or null ret_code skips every branch, including the dialog dismissal.
            if (!json.isNull("ret_code")) {
                if (json.getInt("ret_code") == 200) {
                    JSONObject jsonObject = json.getJSONObject("result");
                    // An absent status reads as 0 and so falls through to the dialog dismissal,
                    // the same as any status other than 2.
                    int status = jsonObject.isNull("status") ? 0 : jsonObject.getInt("status");
                    if (status == 2) {
                        Class activityClass = ClassFlagManager.getInstance().getCreditClass();
                        // With no stored target, the flags reuse an existing credit main screen.
                        // This branch returns before dismissAllDialogs, so open dialogs stay.
                        if (activityClass == null) {
                            Intent intent = new Intent(owner.activity, TestDriveCreditMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            owner.activity.startActivity(intent);
                            owner.activity.showToast("验证成功");
                            if (owner.activity.timer != null) {
                                owner.activity.timer.cancel();
                            }
                            return;
                        }
                        String simpleName = activityClass.getSimpleName();
                        boolean isJourneyActivity = simpleName.equals("TestDriveCurrentJourneyActivity");
                        boolean orderIdEmpty = TextUtils.isEmpty(owner.activity.orderId);
                        // Navigation is handed to queryOrder here. This return skips the timer
                        // cancel, clearCredit and dialog dismissal.
                        if (isJourneyActivity && !orderIdEmpty) {
                            // 如果订单ID不为空，并且目标界面为当前行程页面，则查询订单数据
                            owner.activity.queryOrder(owner.activity.orderId);
                            return;
                        }
                        // The activity's intent field is reused, so any extras already in it
                        // travel along with bank_number.
                        owner.activity.intent.setClass(owner.activity, activityClass);
                        owner.activity.intent.putExtra("bank_number", owner.activity.cardNumberEdit.getText().toString());
                        owner.activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        owner.activity.startActivity(owner.activity.intent);
                        // The stored target is cleared only on this path, not on the credit-main
                        // or order-query paths.
                        ClassFlagManager.getInstance().clearCredit();
                        owner.activity.showToast("验证成功");
                        if (owner.activity.timer != null) {
                            owner.activity.timer.cancel();
                        }
                    }
                }
                DialogFacade.dismissAllDialogs();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error here, such as a missing result object, shows the generic
            // network-error string.
            owner.activity.showToast(owner.activity.getString(R.string.net_unknown_error));
            DialogFacade.dismissAllDialogs();
        }

    }

    @Override
    public void onFailure(int code, String message) {
        // Unlike the JSON path, a failure shows the message passed in by the request task.
        owner.activity.showToast(message);
        DialogFacade.dismissAllDialogs();
    }
}
