package com.alipay.android.app;

import android.os.IBinder;

/**
 * Stand-in for the Alipay service's interface (billing that can't be had here). Stub.asInterface
 * hands out the stand-in cashier, which answers every payment as cancelled by the user (status
 * 6001) unless a test marked the next one paid.
 */
public interface IAlixPay {

	void registerCallback(IRemoteServiceCallback callback);

	void unregisterCallback(IRemoteServiceCallback callback);

	/**
	 * Returns Alipay's result string: resultStatus={...};memo={...};result={...}.
	 */
	String Pay(String orderInfo);

	abstract class Stub implements IAlixPay {

		private static boolean nextPaid;

		/**
		 * The cashier for the bound service. No Alipay service is on this device, so whatever the
		 * binder, it is the stand-in cashier.
		 */
		public static IAlixPay asInterface(IBinder binder) {
			return new Stub() {
				@Override
				public void registerCallback(IRemoteServiceCallback callback) {
				}

				@Override
				public void unregisterCallback(IRemoteServiceCallback callback) {
				}

				@Override
				public String Pay(String orderInfo) {
					synchronized (Stub.class) {
						boolean paid = nextPaid;
						nextPaid = false;
						return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
								: "resultStatus={6001};memo={用户中途取消};result={}";
					}
				}
			};
		}

		/**
		 * For tests only (nothing in the app calls it): the next payment answers paid (status
		 * 9000, with the order as the result).
		 */
		public static synchronized void markNextPaid() {
			nextPaid = true;
		}
	}
}
