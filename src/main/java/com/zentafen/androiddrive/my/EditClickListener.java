package com.zentafen.androiddrive.my;

import android.view.View;

/**
 * "确定" in the unsaved-changes dialog: saves the edited name and gender.
 */
class EditClickListener implements View.OnClickListener {
	final MyInfoActivity activity;

	EditClickListener(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveInfo();
	}
}
