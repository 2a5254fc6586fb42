/*
 * Click listener for the decide screen that, on any tap, returns the user through the held
 * activity's goToMainActivity.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TestDriveUserDecideActivity activity;

    BackClickListener(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.goToMainActivity();
    }
}
