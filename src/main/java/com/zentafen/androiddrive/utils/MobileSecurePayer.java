/*
 * Runs one wallet payment at a time: pay binds to the remote IAlixPay service if needed and starts
 * a PayRunnable thread, which waits on lock until PayServiceConnection stores the service and
 * notifies. These fields are shared across those three classes, and PayRunnable clears mbPaying
 * and unbinds after the call.
 */
package com.zentafen.androiddrive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class MobileSecurePayer {
	Integer lock = 0;
	IAlixPay mAlixPay = null;
	boolean mbPaying = false;
	Activity mActivity = null;
	static String logTag="MobileSecurePayer";

	ServiceConnection mAlixPayConnection = new PayServiceConnection(this);

	IRemoteServiceCallback mCallback = new PayRemoteCallback(this);

	public boolean pay(final String strOrderInfo, final Handler callback,
			final int myWhat, Activity activity) {
		boolean ret = false;
		// A second call while a payment is pending returns false and starts no thread.
		if (mbPaying)
			return false;
		mbPaying = true;
		ret = true;
		mActivity = activity;
		if (mAlixPay == null) {
			try{
				// Android 5 and later bind only explicit service intents: the wallet's package
				// (the one AlipayPluginHelper looks for) makes this one explicit.
				mActivity.getApplicationContext().bindService(
						new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"),
						mAlixPayConnection, Context.BIND_AUTO_CREATE);
			}catch(java.lang.SecurityException e){
			}
			
		}
		

		Thread payThread = new Thread(new PayRunnable(this,strOrderInfo,myWhat,callback));
		payThread.start();

		return ret;
	}

}
