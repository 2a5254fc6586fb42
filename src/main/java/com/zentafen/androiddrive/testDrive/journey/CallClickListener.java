/*
 * Forwards every click on its view to the journey activity's showJourneyDialog, whichever view was
 * clicked.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.view.View;

class CallClickListener implements View.OnClickListener {
    final TestDriveCurrentJourneyActivity activity;

    CallClickListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

@Override
public void onClick(View v) {
	activity.showJourneyDialog();
}
}
