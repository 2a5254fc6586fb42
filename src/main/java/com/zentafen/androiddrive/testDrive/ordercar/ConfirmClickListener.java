/*
 * Click listener for the decide screen's confirm button; a tap calls finishActivity on the held
 * activity.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final TestDriveUserDecideActivity activity;

    ConfirmClickListener(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishActivity();
    }
}
