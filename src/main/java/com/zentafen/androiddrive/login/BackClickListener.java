/*
 * Click handler that closes the registration screen passed to its constructor by finishing that
 * activity.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final RegisterActivityThird activity;

	BackClickListener(RegisterActivityThird activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}

}
