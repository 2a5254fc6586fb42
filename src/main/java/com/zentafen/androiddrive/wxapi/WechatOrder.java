package com.zentafen.androiddrive.wxapi;

import org.json.JSONObject;

/**
 * The server's WeChat prepay order, with the fields of a WeChat pay request.
 */
public class WechatOrder {
	private String appId;
	private String partnerId;
	private String prepayId;
	private String packageValue;
	private String nonceStr;
	private long timeStamp;
	private String sign;

	/**
	 * Reads WeChat's own key names; a missing key gives "" (0 for the time stamp).
	 */
	public static WechatOrder fromJson(JSONObject json) {
		WechatOrder order = new WechatOrder();
		order.appId = json.optString("appid");
		order.partnerId = json.optString("partnerid");
		order.prepayId = json.optString("prepayid");
		order.packageValue = json.optString("package");
		order.nonceStr = json.optString("noncestr");
		order.timeStamp = json.optLong("timestamp");
		order.sign = json.optString("sign");
		return order;
	}

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}
}
