/*
 * Each run builds a new BindCreditPopup for the journey activity and shows it, so every run
 * creates a separate popup instance.
 */
package com.zentafen.androiddrive.testDrive.journey;

import com.zentafen.androiddrive.testDrive.popup.BindCreditPopup;

class JourneyStatusRunnable implements Runnable {
    final TestDriveCurrentJourneyActivity activity;

    JourneyStatusRunnable(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BindCreditPopup bindCreditPopup = new BindCreditPopup(activity);
        bindCreditPopup.show();
    }
}
