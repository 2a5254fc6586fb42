/*
 * Routes the three FailDialog callbacks to the TestDriveUserDecideActivity it was built with: the
 * credit button logs an event, opens CreditMainActivity and finishes that activity, cancel opens
 * MainActivity, and the book button logs an event and finishes.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.business.ordercar.FailDialog;
import com.zentafen.androiddrive.my.credit.CreditMainActivity;

/**
 * 司机选择界面的信用分提示对话框的监听
 * <ul>
 * onValidateCredit: 进入信用分页面并关闭当前页面
 * onClickCancle: 进入主界面
 * onBookCar: 关闭当前页面
 * </ul>
 */
class CreditDecideListener implements FailDialog.FailDialogListener {

    final TestDriveUserDecideActivity activity;
    CreditDecideListener(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValidateCredit() {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "failed_credit");
        Intent intent = new Intent(activity, CreditMainActivity.class);
        // Class is Serializable, so the activity's class object can be sent as the "className"
        // extra.
        intent.putExtra("className", TestDriveUserDecideActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onClickCancle() {
        Intent intent = new Intent(activity, MainActivity.class);
        // Unlike the other two callbacks, this logs no event and leaves the current activity open.
        activity.startActivity(intent);

    }

    @Override
    public void onBookCar() {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "failed_ag");
        activity.finish();
    }
}
