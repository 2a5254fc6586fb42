/*
 * Click handler that opens MainActivity, using the activity field of the given AccountHandler both
 * as the intent's context and to start it.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.MainActivity;

class HomeClickListener implements View.OnClickListener {
	final AccountHandler activity;

	HomeClickListener(AccountHandler activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		intent.setClass(activity.activity, MainActivity.class);
		activity.activity.startActivity(intent);
	}
}
