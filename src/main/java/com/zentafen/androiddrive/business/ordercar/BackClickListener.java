/*
 * Back-button handler that closes the search screen with result code 1 and no data intent.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final SearchAddressActivity activity;

	BackClickListener(SearchAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(1);
		activity.finish();
	}
}
