package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.utils.PayManager;

/**
 * Bank-card top-up: on success the new balance is shown (AccountHandler 102) and the page goes on
 * as after any completed payment (sendPayResult); a failure shows the server's message.
 */
class RechargeResultCallback implements PayManager.PayCallback {
	final AccountActivity activity;
	private final float amount;

	RechargeResultCallback(AccountActivity activity, float amount) {
		this.activity = activity;
		this.amount = amount;
	}

	@Override
	public void onSuccess() {
		activity.resultHandler.sendMessage(activity.resultHandler.obtainMessage(102, (int) amount, 0));
		activity.sendPayResult(activity.payCode);
	}

	@Override
	public void onFailure(int ret_code, String ret_msg) {
		activity.showToast(ret_msg);
	}
}
