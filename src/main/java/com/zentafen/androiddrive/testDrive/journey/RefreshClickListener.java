/*
 * On any click, marks the chat as read and then leaves the journey, in that order.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener {
    final TestDriveCurrentJourneyActivity activity;

    RefreshClickListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

@Override
public void onClick(View v) {
	activity.markChatRead();
	activity.exitJourney();
}
}
