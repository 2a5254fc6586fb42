package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.utils.DialogUtils;

/**
 * Shows a toast through DialogUtils with the activity's context each time it runs.
 */
class CreditAddSecondRefreshTask implements Runnable {

    final TestDriveCreditAddSecondActivity activity;

    CreditAddSecondRefreshTask(TestDriveCreditAddSecondActivity activity) {
        this.activity = activity;
    }

    public void run() {
        DialogUtils.showToast(activity.context, "");
    }
}
