package com.zentafen.androiddrive.business.ordercar;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.my.credit.CreditMainActivity;

/**
 * Buttons of the no-car dialog: bind a credit card, go to the main screen, or book again.
 */
class CreditCheckHandler implements FailDialog.FailDialogListener {
    final UserDecideActivity activity;

    CreditCheckHandler(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValidateCredit() {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "failed_credit");
        Intent intent = new Intent(activity, CreditMainActivity.class);
        intent.putExtra("className", UserDecideActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onClickCancle() {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    public void onBookCar() {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "failed_ag");
        activity.finish();
    }
}
