/*
 * Posted task that shows a ChooseCouponPopup over the journey activity, skipped once the activity
 * is finishing, since a window cannot be shown for a finishing activity.
 */
package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.view.ChooseCouponPopup;

class ShowDialogIfActiveTask implements Runnable {
    final CurrentJourneyActivity activity;

    ShowDialogIfActiveTask(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            ChooseCouponPopup popup = new ChooseCouponPopup(activity);
            popup.show();
        }
    }
}
