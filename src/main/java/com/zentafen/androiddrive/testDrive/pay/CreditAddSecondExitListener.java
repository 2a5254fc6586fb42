/*
 * On any click of its dialog button, finishes the credit-add activity it was built with, ignoring
 * the dialog and button arguments.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.DialogInterface;

class CreditAddSecondExitListener implements DialogInterface.OnClickListener {
    final TestDriveCreditAddSecondActivity activity;

    CreditAddSecondExitListener(TestDriveCreditAddSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
