/*
 * Routes a submit tap: a user who is not logged in goes to login, an order whose start time is
 * below 1 gets the time picker, and anything else is submitted with the credit-card check active.
 * Picking a time does not submit by itself; a second tap does.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;

 class SubmitClickListener implements View.OnClickListener {
    final BaseOrderCarFragment mFragment;

    SubmitClickListener(BaseOrderCarFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!ZentafenApplication.getInstance().getLoggedIn()) {
            this.mFragment.goToLogin();
        } else if (this.mFragment.orderEntity.startTime < 1) {
            this.mFragment.showTimePicker();
        } else {
            this.mFragment.submitOrder(false);
        }
    }
}
