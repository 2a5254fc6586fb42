/*
 * Click listener that opens MyOrderActivity from the activity of an AbroadCreditValidaHandler,
 * using a fresh intent with no extras. The handler's activity field must be set before the click.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.MyOrderActivity;

class MyOrderClickListener implements View.OnClickListener {
    final AbroadCreditValidaHandler owner;

    MyOrderClickListener(AbroadCreditValidaHandler handler) {
        owner = handler;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(owner.activity, MyOrderActivity.class);
        owner.activity.startActivity(intent);
    }
}
