/*
 * Click listener for the order-timeout dialog built by CreditAddSecondHandler. It starts
 * MainActivity from that handler's activity with a plain intent and does not finish the current
 * screen.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.MainActivity;

class MainNavListener implements android.view.View.OnClickListener {

	final CreditAddSecondHandler handler;

	MainNavListener(CreditAddSecondHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.handler.activity, MainActivity.class);
		this.handler.activity.startActivity(intent);
	}
}
