package com.zentafen.androiddrive.utils;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * The callback MobileSecurePayer registers with the Alipay service while a payment runs. The
 * service calls nothing back on it here.
 */
class PayRemoteCallback implements IRemoteServiceCallback {

	final MobileSecurePayer payer;

	PayRemoteCallback(MobileSecurePayer payer) {
		this.payer = payer;
	}
}
