/*
 * Returns the chosen account to whoever started SelectAccountActivity. A click puts the account's
 * user name and a fixed id of 0 into a result intent, sets result code 0 and finishes the
 * activity.
 */
package com.zentafen.androiddrive.business;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.model.UserSession;

class AccountClickListener implements View.OnClickListener {

	private final UserSession account;
	final SelectAccountActivity activity;

	AccountClickListener(SelectAccountActivity activity, UserSession account) {
		this.activity = activity;
		this.account = account;
	}

	@Override
	public void onClick(View arg0) {
		Intent data = new Intent();
		data.putExtra("account_name", account.userName);
		data.putExtra("account_id", 0);
		activity.setResult(0, data);
		activity.finish();
	}
}
