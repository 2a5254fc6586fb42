package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for WeChat's API factory (billing that can't be had here). Its WeChat takes a pay request
 * from a registered app, and the user leaves it unpaid: no payment is made, and the order stays
 * unpaid wherever it is kept. As WeChat does, it hands the user's answer, cancelled (-2), with the
 * request's extData to the app's pay result screen (wxapi.WXPayEntryActivity of the app's package),
 * which reads it through handleIntent.
 */
public class WXAPIFactory {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXT_DATA = "_wxapi_payresp_extdata";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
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
				if (!registered || request == null || request.prepayId == null) {
					return false;
				}
				context.startActivity(new Intent().setClassName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(ERR_CODE, -2).putExtra(EXT_DATA, request.extData));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				PayResp response = new PayResp();
				response.errCode = intent.getIntExtra(ERR_CODE, 0);
				response.extData = intent.getStringExtra(EXT_DATA);
				handler.onResp(response);
				return true;
			}
		};
	}
}
