/*
 * Opens the account picker for a logged-in user and passes the order's current corporateId as an
 * extra; a logged-out user is asked to log in first.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.SelectAccountActivity;

class SelectAccountClickListener implements View.OnClickListener {
    final BaseOrderCarActivity activity;

    SelectAccountClickListener(BaseOrderCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!ZentafenApplication.getInstance().getLoggedIn()) {
            this.activity.requireLogin();
        } else {
            Intent intent = new Intent(this.activity, SelectAccountActivity.class);
            intent.putExtra("account_id", this.activity.orderEntity.corporateId);
            // Request code 290 keeps this result apart from the passenger screen's 273 when
            // results come back to the activity.
            this.activity.startActivityForResult(intent, 290);
        }
    }
}
