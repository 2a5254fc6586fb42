/*
 * Posted task that shows a new BindCreditCardPopup over the journey activity; unlike
 * ShowDialogIfActiveTask it does not check isFinishing.
 */
package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.view.BindCreditCardPopup;

class ShowDialogTask implements Runnable {
    final CurrentJourneyActivity activity;

    ShowDialogTask(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        (new BindCreditCardPopup(activity)).show();
    }
}
