/*
 * Click handler for the title bar's back arrow; it finishes the activity it was built with.
 */
package com.zentafen.androiddrive.testDrive.computecost;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final TestDriveComputeCostActivity activity;

    CloseClickListener(TestDriveComputeCostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
