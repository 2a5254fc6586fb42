/*
 * Closes whichever CommonDialog is current when its view is clicked, on the order confirmation
 * screen.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

class OrderConfirmDismissListener implements View.OnClickListener {

    final TestDriveOrderConfirmActivity activity;

    OrderConfirmDismissListener(TestDriveOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonDialog.dismissCurrent();
    }
}
