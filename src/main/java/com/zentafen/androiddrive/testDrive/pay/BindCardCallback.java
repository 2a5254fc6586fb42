/*
 * Handles the server reply to binding a foreign card on TestDriveAbroadCreditValidaActivity by
 * writing straight into that activity's fields. A success code either starts the activity's retry
 * timer or moves on to the screen recorded in ClassFlagManager, carrying the typed card number
 * with it. Any other code, a JSON error or a transport failure shows a toast, stops pending work
 * through cancelTasks and closes dialogs. The activity's source, orderId, intent, handler and
 * cardNumberEdit must be set before the reply arrives.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;
import android.text.TextUtils;

import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class BindCardCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDriveAbroadCreditValidaActivity activity;

    BindCardCallback(TestDriveAbroadCreditValidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object, int code) {
        LogUtils.verbose("LM", "绑外卡 :" + object);
        try {
            int result;
            // A missing or null ret_code becomes 0. That matches no case, so it takes the default
            // branch and shows the server's ret_msg.
            if (object.isNull("ret_code")) {
                result = 0;
            } else {
                result = object.getInt("ret_code");
            }
            // Codes 200 and 451 share the success path, and every other code counts as a failed
            // bind.
            switch (result) {
                case 200:
                case 451:
                    // Source "none", or no recorded target, starts polling with RetryTask every 3 s,
                    // the first run after 3 s. cancelTasks is what stops it.
                    if (activity.source.equals("none") || ClassFlagManager.getInstance().getCreditClass() == null) {
                        activity.timer = new Timer();
                        activity.retryTask = activity.new RetryTask();
                        activity.timer.schedule(activity.retryTask, 3L * 1000L, 3L * 1000L);
                    } else {
                        Class clazz = ClassFlagManager.getInstance().getCreditClass();
                        // The target is matched by simple name, so getCreditClass must return
                        // non-null here.
                        boolean gotoStateMent = clazz.getSimpleName().equals("TestDriveCurrentJourneyActivity");
                        boolean isOrderIdEmpty = TextUtils.isEmpty(activity.orderId);
                        //判断行程中返回-NO买单页而是到行程页面
                        if (gotoStateMent && !isOrderIdEmpty) {
                            // When the target is the current-journey screen and an order id is
                            // set, the work passes to message 1001 on the activity's handler
                            // instead of starting the target here. Dialogs are not dismissed on
                            // this path.
                            activity.handler.sendEmptyMessage(1001);
                        } else {
                            // The activity's existing intent is reused and retargeted, and the
                            // card number is read from the edit field at reply time.
                            activity.intent.setClass(activity, clazz);
                            activity.intent.putExtra("bank_number", activity.cardNumberEdit.getText().toString());
                            // CLEAR_TOP makes Android close the activities stacked above an
                            // existing instance of the target in the task, instead of pushing a
                            // second copy.
                            activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ClassFlagManager.getInstance().clearCredit();
                            DialogFacade.dismissAllDialogs();
                            activity.startActivity(activity.intent);
                        }
                    }
                    break;
                default: {
                    activity.showToast(object.optString("ret_msg"));
                    activity.cancelTasks();
                    DialogFacade.dismissAllDialogs();
                }
            }
        } catch (JSONException e) {
            // A malformed reply, such as a non-integer ret_code that makes getInt throw, gets the
            // same cleanup and toast as a transport failure.
            e.printStackTrace();
            DialogFacade.dismissAllDialogs();
            activity.showToast("绑定失败,请检查信息填写是否正确");
            activity.cancelTasks();
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        DialogFacade.dismissAllDialogs();
        activity.showToast("绑定失败,请检查信息填写是否正确");
        activity.cancelTasks();
    }
}
