/*
 * Click listener that passes every tap to the pay-method activity's onBackPressed, so the view
 * acts like the system back key.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TestDrivePayMethodActivity activity;

    BackClickListener(TestDrivePayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
