/*
 * On a swipe action in the card list, it closes the row's revealed right view and asks for
 * confirmation before unbinding. One button slot gets no listener, and the other triggers
 * UnbindConfirmListener.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

class UnbindClickListener implements View.OnClickListener {

    final TestDriveCreditMainActivity.CreditCardAdapter owner;

    UnbindClickListener(TestDriveCreditMainActivity.CreditCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.cardListView.hideRightView();
        CommonDialog.showDialog(owner.activity, "确定要解除？解除后您将失去先用车后付费服务",
                "保留", "解除", null, new UnbindConfirmListener(this));
    }
}
