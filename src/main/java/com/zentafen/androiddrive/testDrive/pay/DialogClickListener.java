/*
 * Click listener that closes the currently shown CommonDialog through its static dismissCurrent,
 * whichever view was tapped.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

class DialogClickListener implements View.OnClickListener {
    final TestDrivePayMethodActivity activity;

    DialogClickListener(TestDrivePayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonDialog.dismissCurrent();
    }
}
