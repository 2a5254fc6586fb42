package com.zentafen.androiddrive.business.journey;

import android.view.View;
import android.widget.RadioGroup;

import com.zentafen.androiddrive.R;

/**
 * The seven reasons map to reason ids 101 to 107 in layout order; 107 (其他原因) opens the text
 * box for the user's own reason, the others close it.
 */
class CancelReasonCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final CancelReasonActivity activity;

	CancelReasonCheckedListener(CancelReasonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int[] ids = { R.id.raBtn1, R.id.raBtn2, R.id.raBtn3, R.id.raBtn4, R.id.raBtn5,
				R.id.raBtn6, R.id.raBtn7 };
		activity.reasonId = 0;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == checkedId) {
				activity.reasonId = 101 + i;
			}
		}
		if (activity.reasonId == 107) {
			activity.reasonLayout.setVisibility(View.VISIBLE);
			activity.reasonInput.requestFocus();
		} else {
			activity.reasonLayout.setVisibility(View.GONE);
			activity.hideKeyboard();
		}
	}
}
