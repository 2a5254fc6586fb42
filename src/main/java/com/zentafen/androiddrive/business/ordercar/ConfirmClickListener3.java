/*
 * Forwards a confirm click straight to the activity's goToComputeCost and keeps no state of its
 * own.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

class ConfirmClickListener3 implements View.OnClickListener {
    final BaseOrderCarActivity activity;

    ConfirmClickListener3(BaseOrderCarActivity baseOrderCarActivity) {
        this.activity = baseOrderCarActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.goToComputeCost();
    }
}
