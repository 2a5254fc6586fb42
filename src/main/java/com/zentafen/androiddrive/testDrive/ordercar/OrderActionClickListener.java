/*
 * Handles the order button on reservation screens; a tap does nothing while isNowOrder is set.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;

class OrderActionClickListener implements View.OnClickListener {
    final BaseOrderCarActivity activity;

    OrderActionClickListener(BaseOrderCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.isNowOrder) {
            // Once a time has been picked, a logged-in user submits with submitOrder(false), and a
            // logged-out user must log in first.
            if (this.activity.isReady) {
                if (!ZentafenApplication.getInstance().getLoggedIn()) {
                    this.activity.requireLogin();
                } else {
                    this.activity.submitOrder(false);
                }
            } else if (!ZentafenApplication.getInstance().getLoggedIn()) {
                this.activity.requireLogin();
            } else if (this.activity.orderEntity.productTypeId.equals("15")) {
                this.activity.showTimePicker();
            }
        }
    }
}
