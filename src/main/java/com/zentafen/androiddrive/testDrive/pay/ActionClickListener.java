/*
 * Click listener that makes any tap on its view cancel the order of the TestDrivePayMethodActivity
 * it holds.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final TestDrivePayMethodActivity activity;

    ActionClickListener(TestDrivePayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelOrder();
    }
}
