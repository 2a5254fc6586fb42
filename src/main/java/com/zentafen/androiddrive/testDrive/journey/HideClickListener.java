/*
 * On a tap, collapses the journey activity's map header and hides the more-type container, logging
 * the tap first.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.view.View;

import com.zentafen.androiddrive.utils.LogUtils;

class HideClickListener implements View.OnClickListener {
    final TestDriveCurrentJourneyActivity activity;

    HideClickListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LogUtils.logWithCaller("hide", "=====");
        // The container is hidden whatever state the header was in.
        activity.hideMapHeader();
        activity.moreTypeContainer.setVisibility(View.GONE);
    }
}
