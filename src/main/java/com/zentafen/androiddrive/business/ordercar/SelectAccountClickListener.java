/*
 * Opens account selection with the order's current corporateId, or asks the user to log in when
 * signed out.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.SelectAccountActivity;

class SelectAccountClickListener implements View.OnClickListener {
    final BaseOrderCarActivity activity;

    SelectAccountClickListener(BaseOrderCarActivity baseOrderCarActivity) {
        this.activity = baseOrderCarActivity;
    }

    @Override
    public void onClick(View v) {
        if (ZentafenApplication.getInstance().getLoggedIn()) {
            Intent it = new Intent(this.activity, SelectAccountActivity.class);
            it.putExtra("account_id", this.activity.orderEntity.corporateId);
            // Request code 290 lets the activity pick out this result in onActivityResult.
            this.activity.startActivityForResult(it, 290);
            return;
        }
        this.activity.requireLogin();
    }
}
