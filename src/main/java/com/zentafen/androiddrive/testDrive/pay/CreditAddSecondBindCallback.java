/*
 * Handles a bind-status response polled by the credit-add PollTask. On ret_code 200 it first saves
 * the card data, then records status 2 in UserSession. After that it branches on activity.source.
 * For "none", only status 2 leads anywhere: to the credit main screen, to an order query, or to
 * the stored target. For any other source, the stored target decides whatever the status. Each
 * path that navigates calls stopBinding. A JSON error or a failure shows an error and dismisses
 * dialogs.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;
import android.text.TextUtils;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CreditAddSecondBindCallback implements HttpTaskCallback {

    final TestDriveCreditAddSecondActivity.PollTask owner;

    CreditAddSecondBindCallback(TestDriveCreditAddSecondActivity.PollTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject json, int code) {
        LogUtils.debug("menu", "获得信用卡信息---" + json);
        try {
            // A missing, null or non-200 ret_code does nothing at all: dialogs stay open and
            // binding is not stopped.
            if (!json.isNull("ret_code")) {
                if (json.getInt("ret_code") == 200) {

                    // The card data is stored before the status is read, so it is saved even when
                    // status is not 2.
                    owner.activity.saveCardInfo(json);

                    JSONObject jsonObject = json.getJSONObject("result");
                    int status = 0;
                    if (!jsonObject.isNull("status")) {
                        status = jsonObject.getInt("status");
                    }
                    if (status == 2) {
                        // Only status 2 writes bindCardStatus, and other statuses leave the
                        // earlier value in place.
                        UserSession.getInstance().bindCardStatus = "2";
                    }

                    // Only source "none" requires status 2. Every other source reaches the else
                    // branch even while binding is unfinished.
                    if (owner.activity.source.equals("none")) {
                        if (status == 2) {
                            Class<?> activityClass = ClassFlagManager.getInstance().getCreditClass();
                            LogUtils.logWithCaller("Cred", "==toClass==" + activityClass);
                            // With no stored target, this branch returns to the credit main screen
                            // and returns before dismissAllDialogs.
                            if (activityClass == null) {
                                owner.activity.showError("绑卡成功");
                                owner.activity.stopBinding();
                                // 跳转到信用卡主页面
                                Intent intent = new Intent(owner.activity, TestDriveCreditMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                owner.activity.startActivity(intent);
                                return;
                            }
                            String className = activityClass.getSimpleName();
                            boolean isJourneyActivity = className.equals("TestDriveCurrentJourneyActivity");
                            boolean orderIdEmpty = TextUtils.isEmpty(owner.activity.orderId);
                            // The order query replaces navigation here. clearCredit and dialog
                            // dismissal are skipped on this path.
                            if (isJourneyActivity && !orderIdEmpty) {
                                // 如果订单ID不为空，并且目标界面为当前行程页面，则查询订单数据
                                owner.activity.queryOrder(owner.activity.orderId);
                                owner.activity.stopBinding();
                                return;
                            }
                            // The target receives both the full card number and the display
                            // number.
                            owner.activity.intent.setClass(owner.activity, activityClass);
                            LogUtils.logWithCaller("Cred", "==toClass==" + activityClass);
                            owner.activity.intent.putExtra("bank_number", owner.activity.cardNo);
                            owner.activity.intent.putExtra("show_bank_number", owner.activity.showCardNo);
                            owner.activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            owner.activity.startActivity(owner.activity.intent);
                            ClassFlagManager.getInstance().clearCredit();
                            owner.activity.showError("绑卡成功");
                            owner.activity.stopBinding();
                        }
                        // This runs for source "none" at any status, except where the branches
                        // above returned early.
                        DialogFacade.dismissAllDialogs();
                    } else {
                        Class<?> activityClass = ClassFlagManager.getInstance().getCreditClass();
                        // A null target on this path leaves everything untouched, including open
                        // dialogs and the binding poll.
                        if (activityClass != null) {
                            final String className = activityClass.getSimpleName();
                            LogUtils.logWithCaller("Cred", "==className==" + className);
                            boolean isJourneyActivity = className.equals("TestDriveCurrentJourneyActivity");
                            boolean orderIdEmpty = TextUtils.isEmpty(owner.activity.orderId);
                            if (isJourneyActivity && !orderIdEmpty) {
                                // 如果订单ID不为空，并且目标界面为当前行程页面，则查询订单数据
                                owner.activity.messageHandler.sendEmptyMessage(1001);
                                owner.activity.stopBinding();
                            } else {
                                // identify is read from the launching intent, while "data" comes
                                // from the intent field. A value of 1 returns result code 17 with
                                // the order and finishes instead of opening the target.
                                if (owner.activity.getIntent().getIntExtra("identify", 0) == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("data", (OrderEntity) owner.activity.intent.getSerializableExtra("data"));
                                    owner.activity.setResult(17, intent);
                                    owner.activity.finish();
                                } else {
                                    owner.activity.intent.setClass(owner.activity, activityClass);
                                    owner.activity.intent.putExtra("bank_number", owner.activity.cardNo);
                                    owner.activity.intent.putExtra("show_bank_number", owner.activity.showCardNo);
                                    owner.activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    owner.activity.startActivity(owner.activity.intent);
                                }

                                // Both the result path and the launch path clear the stored
                                // target, dismiss dialogs and stop binding.
                                ClassFlagManager.getInstance().clearCredit();
                                DialogFacade.dismissAllDialogs();
                                owner.activity.stopBinding();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            owner.activity.showError(owner.activity.getString(R.string.net_unknown_error));
            DialogFacade.dismissAllDialogs();
        }
    }

    @Override
    public void onFailure(int code, String message) {
        // onFailure ignores the server message and shows a fixed failure text.
        owner.activity.showError("获取信息失败");
        DialogFacade.dismissAllDialogs();
    }
}
