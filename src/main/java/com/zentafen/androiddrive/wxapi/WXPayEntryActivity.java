package com.zentafen.androiddrive.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zentafen.androiddrive.bus.my.BusPayMethodActivity;
import com.zentafen.androiddrive.business.journey.AccountActivity;
import com.zentafen.androiddrive.business.pay.PaymethodChooseActivity;
import com.zentafen.androiddrive.testDrive.pay.TestDrivePaymethodChooseActivity;

/**
 * WeChat's pay answer: WeChat starts this screen with it after a pay request. Its errCode (0 paid,
 * -2 cancelled, any other failed) is set on the screen that asked, named by the extData WxPayHelper
 * sent (the caller's class name), which reads it in onResume once this screen has closed.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WxPayHelper.APP_ID, false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String caller = ((PayResp) resp).extData;
		if (AccountActivity.class.getSimpleName().equals(caller)) {
			AccountActivity.payResultCode = resp.errCode;
		} else if (PaymethodChooseActivity.class.getSimpleName().equals(caller)) {
			PaymethodChooseActivity.payResultCode = resp.errCode;
			PaymethodChooseActivity.payState = 1;
		} else if (TestDrivePaymethodChooseActivity.class.getSimpleName().equals(caller)) {
			TestDrivePaymethodChooseActivity.payResult = resp.errCode;
			TestDrivePaymethodChooseActivity.payState = 1;
		} else if (BusPayMethodActivity.class.getSimpleName().equals(caller)) {
			BusPayMethodActivity.resultCode = resp.errCode;
			BusPayMethodActivity.pendingPayResult = 1;
		}
	}
}
