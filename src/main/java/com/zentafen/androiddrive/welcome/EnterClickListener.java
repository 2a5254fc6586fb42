/*
 * Click handler for the guide's enter button; it delegates to SlideActivity.goToMain, which opens
 * MainActivity.
 */
package com.zentafen.androiddrive.welcome;

import android.view.View;

class EnterClickListener implements View.OnClickListener {

	final SlideActivity activity;

	EnterClickListener(SlideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.goToMain();
	}
}
