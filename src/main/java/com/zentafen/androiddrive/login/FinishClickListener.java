/*
 * Click handler that finishes the registration screen it holds, which returns the user to whatever
 * activity lies beneath it.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final RegisterActivityThird activity;

	FinishClickListener(RegisterActivityThird activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}

}
