package com.zentafen.androiddrive.my;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "马上升级": opens the download address of the new version. An optional update then closes the
 * dialog; a mandatory one stays up.
 */
class UpdateButtonClickListener implements View.OnClickListener {

	final UpdateDialogActivity activity;

	UpdateButtonClickListener(UpdateDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.url)));
		if (!activity.mustUpdate) {
			activity.finish();
		}
	}
}
