/*
 * Handles clicks inside the call popup. The popup is always dismissed first, and only the
 * take-call button then dials the order's driver phone.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zentafen.androiddrive.R;

class CallDialogClickListener implements View.OnClickListener {
    final TestDriveCurrentJourneyActivity activity;

    CallDialogClickListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

@Override
public void onClick(View v) {
	activity.callPopup.dismiss();
	switch (v.getId()) {
	case R.id.btn_take_call:
		// An empty driver phone places no call.
		if (!TextUtils.isEmpty(activity.order.driverPhone)) {
			// ACTION_CALL dials at once instead of opening the dialer, so it needs the call-phone
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ activity.order.driverPhone));
			activity.startActivity(intent);
		}
		break;
	default:
		break;
	}
}
}
