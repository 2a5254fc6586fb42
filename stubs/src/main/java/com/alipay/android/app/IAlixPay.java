package com.alipay.android.app;

import android.os.IBinder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay service's interface (billing that can't be had here). Stub.asInterface
 * hands out the stand-in cashier, which answers every payment as cancelled by the user (status
 * 6001) unless a test marked the next one paid. For a paid order whose text names a notify_url,
 * it first posts the payment's notice there, as Alipay tells the merchant's server
 * (trade_status_sync).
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
						if (paid) {
							notice(orderInfo);
						}
						return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
								: "resultStatus={6001};memo={用户中途取消};result={}";
					}
				}
			};
		}

		/**
		 * Posts the notice of a paid order to its notify_url, if it names one: out_trade_no,
		 * total_fee and trade_status TRADE_SUCCESS. A server that can't be reached learns nothing.
		 */
		private static void notice(String orderInfo) {
			String url = field(orderInfo, "notify_url");
			if (url == null) {
				return;
			}
			String form = "notify_type=trade_status_sync&trade_status=TRADE_SUCCESS"
					+ "&out_trade_no=" + URLEncoder.encode(String.valueOf(field(orderInfo, "out_trade_no")), StandardCharsets.UTF_8)
					+ "&total_fee=" + URLEncoder.encode(String.valueOf(field(orderInfo, "total_fee")), StandardCharsets.UTF_8);
			try {
				HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
				post.setRequestMethod("POST");
				post.setDoOutput(true);
				post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
				post.getResponseCode();
				post.disconnect();
			} catch (IOException e) {
				// Alipay would notice again later; the stand-in does not.
			}
		}

		/** The value of a key="value" field of the order text, null if it has none. */
		private static String field(String orderInfo, String key) {
			Matcher matcher = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
			return matcher.find() ? matcher.group(1) : null;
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
