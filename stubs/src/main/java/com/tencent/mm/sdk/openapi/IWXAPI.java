package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for WeChat's API (billing that can't be had here); WXAPIFactory makes it.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(PayReq request);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
