package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.utils.DialogFacade;

/**
 * Shows a toast through DialogFacade with the activity's context each time it runs.
 */
class CreditAddSecondRefreshTask implements Runnable {

    final TestDriveCreditAddSecondActivity activity;

    CreditAddSecondRefreshTask(TestDriveCreditAddSecondActivity activity) {
        this.activity = activity;
    }

    public void run() {
        DialogFacade.showToast(activity.context, "");
    }
}
