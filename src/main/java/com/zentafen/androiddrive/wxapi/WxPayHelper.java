package com.zentafen.androiddrive.wxapi;

import android.content.Context;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.bus.pay.WechatOrderResponseListener;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat pay of a car order or of a balance recharge: the server makes a WeChat prepay order
 * (method 22, the bus pay_type for WeChat), and WechatOrderResponseListener hands it to WeChat,
 * as bus.pay.PayManager.startWechatPay does for bus orders.
 */
public class WxPayHelper {

	/**
	 * The app's WeChat app id, registered with WeChat before each pay request.
	 */
	public static final String APP_ID = "wxandroiddrive";

	public interface WechatPayCallback {
		/**
		 * WeChat took the pay request; its answer comes to WXPayEntryActivity.
		 */
		void onSuccess();

		void onFailure(int errCode, String errMsg);
	}

	/**
	 * Pays an order: amount through WeChat and accountAmount from the balance. The tag (the
	 * caller's class name) goes to WeChat as extData.
	 */
	public static void pay(Context context, float amount, float accountAmount, String orderId,
			WechatPayCallback callback, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_amount", accountAmount + "");
		request(context, ApiUrls.payUrl, amount, orderId, params, callback, tag);
	}

	/**
	 * Recharges the balance by amount.
	 */
	public static void pay(Context context, float amount, String orderId, WechatPayCallback callback,
			String tag) {
		request(context, ApiUrls.rechargeUrl, amount, orderId, new HashMap<String, String>(),
				callback, tag);
	}

	/**
	 * Zero or negative amounts and a missing network only show a toast.
	 */
	private static void request(Context context, String url, float amount, String orderId,
			Map<String, String> params, WechatPayCallback callback, String tag) {
		if (amount <= 0) {
			CommonUtils.showToastById(context, R.string.error_amount);
			return;
		}
		if (!CommonUtils.isNetworkConnected(context)) {
			CommonUtils.showToastById(context, R.string.net_error);
			return;
		}
		params.put("order_id", orderId == null ? "" : orderId);
		params.put("amount", amount + "");
		params.put("method", "22");
		HttpRequestTask task = new HttpRequestTask(context,
				new WechatOrderResponseListener(context, tag, callback));
		task.setUrlAndParams(url, params);
		task.execute("post");
	}
}
