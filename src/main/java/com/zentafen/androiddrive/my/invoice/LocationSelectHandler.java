/*
 * Finishes the location picker on message 1, returning RESULT_OK with the trimmed path text under
 * "location" and the picked regions under "location_data". Other messages are ignored.
 */
package com.zentafen.androiddrive.my.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LocationSelectHandler extends Handler {

	final LocationSelectActivity activity;

	LocationSelectHandler(LocationSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent = new Intent();
			intent.putExtra("location", activity.locationView.getText().toString().trim());
			intent.putExtra("location_data", activity.selectedRegions);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		}
	}

}
