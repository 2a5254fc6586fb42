/*
 * Decides what the order button does from the locating flag, whether a time has been chosen, the
 * login state and the product type.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;

class OrderClickListener implements View.OnClickListener {
    final BaseOrderCarActivity activity;

    OrderClickListener(BaseOrderCarActivity baseOrderCarActivity) {
        this.activity = baseOrderCarActivity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while isLocating is true.
        if (!this.activity.isLocating) {
            // Once a time has been chosen, a logged-in user submits the order; a signed-out user
            // is sent to login first.
            if (this.activity.hasInitialized) {
                if (ZentafenApplication.getInstance().getLoggedIn()) {
                    this.activity.submitOrder(false);
                } else {
                    this.activity.requireLogin();
                }
            } else if (!ZentafenApplication.getInstance().getLoggedIn()) {
                this.activity.requireLogin();
            } else if (this.activity.orderEntity.productTypeId.equals("12") || this.activity.orderEntity.productTypeId.equals("11")) {
                // Product types "12" and "11" open showTimePicker, "15" calls onPickerDismissed,
                // and every other type opens the later-time picker.
                this.activity.showTimePicker();
            } else if (this.activity.orderEntity.productTypeId.equals("15")) {
                this.activity.onPickerDismissed();
            } else {
                this.activity.showLaterTimePicker();
            }
        }
    }
}
