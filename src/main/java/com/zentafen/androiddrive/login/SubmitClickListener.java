/*
 * Click handler that opens the invite question page of the registration screen it holds; it sends
 * no request itself.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

	final RegisterActivityThird activity;

	SubmitClickListener(RegisterActivityThird activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.openInviteQuestionPage();
	}

}
