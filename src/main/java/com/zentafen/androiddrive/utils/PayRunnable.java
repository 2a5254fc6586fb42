/*
 * Payment thread body: it waits until the service interface exists, makes the blocking Pay call,
 * then releases the binding and posts the returned string to the caller's handler under the
 * caller's what code.
 */
package com.zentafen.androiddrive.utils;

import android.os.Handler;
import android.os.Message;

class PayRunnable implements Runnable {
	
	final MobileSecurePayer payer;
	private final String strOrderInfo;
	private final int myWhat;
	private final Handler callback;
	
	PayRunnable(MobileSecurePayer mobileSecurePayer,String strOrderInfo,final int myWhat,Handler callback){
		this.payer=mobileSecurePayer;
		this.strOrderInfo=strOrderInfo;
		this.myWhat=myWhat;
		this.callback=callback;
	}

	public void run() {
		try {
			// Waits on the lock shared with PayServiceConnection, whose notify follows setting
			// mAlixPay; if mAlixPay is already set, no wait happens.
			synchronized (payer.lock) {
				if (payer.mAlixPay == null)
					payer.lock.wait();
			}

			payer.mAlixPay.registerCallback(payer.mCallback);

			String strRet = payer.mAlixPay.Pay(strOrderInfo);
			
			LogUtils.error(MobileSecurePayer.logTag, "After Pay: " + strRet);
			
			payer.mbPaying = false;
			payer.mAlixPay.unregisterCallback(payer.mCallback);
			payer.mActivity.getApplicationContext().unbindService(
					payer.mAlixPayConnection);

			Message msg = new Message();
			msg.what = myWhat;
			msg.obj = strRet;
			callback.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the caller still gets a message with its what code, carrying the
			// exception text instead of a result.
			Message msg = new Message();
			msg.what = myWhat;
			msg.obj = e.toString();
			callback.sendMessage(msg);
		}
	}

}
