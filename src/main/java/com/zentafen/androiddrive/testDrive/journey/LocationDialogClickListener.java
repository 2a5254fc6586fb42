/*
 * Handles clicks in the more-menu popup. The popup is dismissed on every click, and only the
 * take-location button then opens the location picker.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.view.View;

import com.zentafen.androiddrive.R;

class LocationDialogClickListener implements View.OnClickListener {
    final TestDriveCurrentJourneyActivity activity;

    LocationDialogClickListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

@Override
public void onClick(View v) {
	activity.moreMenuPopup.dismiss();
	switch (v.getId()) {
	case R.id.btn_take_loc:
		activity.openLocationPicker();

		break;
	default:
		break;
	}
}
}
