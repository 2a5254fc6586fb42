package com.zentafen.androiddrive.my;

import android.view.View;

/**
 * "取消" in the unsaved-changes dialog: leaves without saving.
 */
class FinishClickListener implements View.OnClickListener {
	final MyInfoActivity activity;

	FinishClickListener(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
