/*
 * Starts MainActivity from the credit-add activity when the timeout dialog's button is tapped. No
 * intent flags are set.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.MainActivity;

class GoMainClickListener implements View.OnClickListener {

    final CreditAddSecondHandler handler;

    GoMainClickListener(CreditAddSecondHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(handler.activity, MainActivity.class);
        handler.activity.startActivity(intent);
    }
}
