package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.wxapi.WxPayHelper;

/**
 * WeChat top-up of the balance. Success only means WeChat got the request, so it just sets
 * payStatus to 1: onResume then reads payResultCode, which the WeChat result sets.
 */
class AccountActivityCallback implements WxPayHelper.WechatPayCallback {
	final AccountActivity activity;
	final float amount;

	AccountActivityCallback(AccountActivity activity, float amount) {
		this.activity = activity;
		this.amount = amount;
	}

	@Override
	public void onSuccess() {
		AccountActivity.payStatus = 1;
	}

	@Override
	public void onFailure(int code, String msg) {
		activity.showToast(msg);
	}
}
