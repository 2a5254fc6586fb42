/*
 * Handles the two choices of the cancel-order popup on the decide screen. Each choice logs an
 * analytics event, picked by whether any filtered drivers are listed, and then cancels the order
 * with a reason code.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.business.ordercar.CancelOrderPopup;

class DecideDialogCallback implements CancelOrderPopup.CancelOrderListener {
    final TestDriveUserDecideActivity activity;

    DecideDialogCallback(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReBook() {
        // A null or empty driver list logs a "wait_" event, and one or more drivers logs a
        // "select_" event; onCancelOrder uses the same test.
        if (this.activity.filteredDrivers == null || this.activity.filteredDrivers.size() <= 0) {
            MobclickAgent.onEvent(this.activity, "wait_again");
        } else {
            MobclickAgent.onEvent(this.activity, "select_again");
        }
        // Rebooking cancels with code 2, while a plain cancel uses code 1; both pass the same
        // serviceOrderId.
        this.activity.cancelOrder(this.activity.orderInfo.serviceOrderId, 2);
    }

    @Override
    public void onCancelOrder() {
        if (this.activity.filteredDrivers == null || this.activity.filteredDrivers.size() <= 0) {
            MobclickAgent.onEvent(this.activity, "wait_cancel");
        } else {
            MobclickAgent.onEvent(this.activity, "select_cancel");
        }
        this.activity.cancelOrder(this.activity.orderInfo.serviceOrderId, 1);
    }
}
