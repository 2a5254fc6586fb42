package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for WeChat's API factory (billing that can't be had here). Its WeChat takes a pay request
 * from a registered app, and the user leaves it unpaid: no payment is made, and the order stays
 * unpaid wherever it is kept. (This app hears WeChat's pay answer only through its own server.)
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = id != null;
				return registered;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(PayReq request) {
				return registered && request != null && request.prepayId != null;
			}
		};
	}
}
