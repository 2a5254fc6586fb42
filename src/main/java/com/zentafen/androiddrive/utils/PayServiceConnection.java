/*
 * Supplies the payer's service interface: on connect it stores the converted binder and wakes a
 * payment thread waiting on the shared lock, and on disconnect it clears the interface so the next
 * pay binds again.
 */
package com.zentafen.androiddrive.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

class PayServiceConnection implements ServiceConnection {
	
	final MobileSecurePayer payer;
	PayServiceConnection(MobileSecurePayer mobileSecurePayer){this.payer=mobileSecurePayer;}

	 public void onServiceConnected(ComponentName className,
				IBinder service) {
			synchronized (payer.lock) {
				payer.mAlixPay = IAlixPay.Stub.asInterface(service);
				payer.lock.notify();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			payer.mAlixPay = null;
		}

}
