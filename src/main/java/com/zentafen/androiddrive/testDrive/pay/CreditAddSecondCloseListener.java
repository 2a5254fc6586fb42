/*
 * Finishes the credit-add activity when the dialog button it is attached to is clicked, whichever
 * button index arrives.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.DialogInterface;

class CreditAddSecondCloseListener implements DialogInterface.OnClickListener {

    final TestDriveCreditAddSecondActivity activity;

    CreditAddSecondCloseListener(TestDriveCreditAddSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.finish();
    }
}
