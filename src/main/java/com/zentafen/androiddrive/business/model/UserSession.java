/*
 * Holds the logged-in user's profile as a static session built from a server JSON response. parse
 * creates a fresh session and gives each field a default when its key is missing or null. It then
 * reads the nested favor and invoice data, passes the user id to SharedPrefsUtil and the session
 * to the application's writeCache, and makes the session the static instance. getInstance creates
 * an empty session on demand, setInstance replaces the instance, and clearInstance blanks it in
 * place. hasBoundCard reads whichever session was stored last.
 */
package com.zentafen.androiddrive.business.model;

import android.text.TextUtils;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class UserSession implements Serializable {
	/**
	 * Replaced by parse and setInstance, created on demand by getInstance, and read by
	 * hasBoundCard and clearInstance.
	 */
	private static UserSession instance = null;

	public String userId = "";
	public String userName = "";
	public String createTime = "";
	public String status = "";
	public String totalKm = "";
	public String totalHours = "";
	public String finishOrderCount = "";
	public boolean isActivated = false;
	public String activeTime = "";
	public String balance = "0";
	public String headUrl = "";
	public String invoiceableAmount = "0";
	public String gender = "";
	public String bindCardStatus = "";
	public String bindCardCount = "";
	public String cardNumSuffix = "";
	public String couponAmount = "0";
	public String couponCount = "0";
	public String userContactCount = "";
	public String phone = "";
	public String addressCount = "";
	public String hasCorporate = "";
	public String scanTimes = "0";
	public String carTypeId = "";//常用车型

	public JSONObject extraJson = null;
	/**
	 * parseInvoice fills this only when the response has a non-empty invoice. resetFields sets it
	 * to null, so code reading it after clearInstance must handle null.
	 */
	public InvoiceInfo invoice = new InvoiceInfo();
	private String remark = "";
	
	public long updateTime = 0;
	private boolean loaded = false;
	//收藏司机个数
	public String collectDriverCount = "0";
	
	/**
	 * Null on a new session until parse reaches favor_number, where a missing value becomes "0".
	 */
	public String favorNumber;
	//喜好设置
	public boolean favorFm;
	public boolean favorFrontSeat;
	public boolean favorChat;
	public boolean favorSlow;
	public boolean favorAirCondition;
	public boolean aromatherapy;

	/**
	 * The session becomes the instance even when parsing fails. A null json throws at the first
	 * isNull, the outer catch swallows it, and an all-default session replaces the previous one.
	 * An exception partway keeps the fields already read, leaves the rest at their initial values,
	 * and skips the preference and cache writes.
	 */
	public static UserSession parse(JSONObject json) {
		UserSession session = new UserSession();

		try {
			session.userId = json.isNull("user_id") ? "" : json
					.getString("user_id");
			session.userName = json.isNull("name") ? "" : json.getString("name");
			session.createTime = json.isNull("create_time") ? "" : json
					.getString("create_time");
			session.status = json.isNull("status") ? "" : json
					.getString("status");
			session.totalKm = json.isNull("total_km") ? "" : json
					.getString("total_km");
			session.totalHours = json.isNull("total_hours") ? "" : json
					.getString("total_hours");
			session.finishOrderCount = json.isNull("finish_order_count") ? ""
					: json.getString("finish_order_count");
			session.isActivated = json.isNull("is_activated") ? false : json
					.getBoolean("is_activated");
			session.activeTime = json.isNull("active_time") ? "" : json
					.getString("active_time");
			session.balance = json.isNull("amount") ? "0" : json
					.getString("amount");
			session.headUrl = json.isNull("head_image") ? "" : json
					.getString("head_image");
			session.invoiceableAmount = json.isNull("invoiceable_amount") ? "0"
					: json.getString("invoiceable_amount");
			session.gender = json.isNull("gender") ? "" : json
					.getString("gender");
			session.bindCardStatus = json.isNull("bind_card_status") ? "" : json
					.getString("bind_card_status");
			session.bindCardCount = json.isNull("bind_card_count") ? "" : json
					.getString("bind_card_count");
			session.cardNumSuffix = json.isNull("card_num_suffix") ? "" : json
					.getString("card_num_suffix");
			session.couponAmount = json.isNull("coupon_amount") ? "0" : json
					.getString("coupon_amount");
			session.couponCount = json.isNull("coupon_cnt") ? "0" : json
					.getString("coupon_cnt");
			session.userContactCount = json.isNull("user_contact_count") ? ""
					: json.getString("user_contact_count");
			session.phone = json.isNull("cellphone") ? "" : json
					.getString("cellphone");
			session.addressCount = json.isNull("address_count") ? "" : json
					.getString("address_count");
			session.hasCorporate = json.isNull("has_corporate") ? "" : json
					.getString("has_corporate");
			session.scanTimes = json.isNull("scan_times") ? "0" : json
					.getString("scan_times");
			session.collectDriverCount = json.isNull("collect_driver_count") ? "0" : json
					.getString("collect_driver_count");
			session.favorNumber = json.isNull("favor_number") ? "0" : json.getString("favor_number");
			// A missing favor object throws here and is caught separately, so the rest of the
			// response is still read. In that case carTypeId keeps its initial "", while a favor
			// object without car_type_id gives "0". Each preference is true only for the integer
			// 1.
			try{
				JSONObject favor = json.getJSONObject("favor");
				session.favorFm = favor.isNull("fm") ? false: favor.getInt("fm") == 1;
				session.favorFrontSeat = favor.isNull("front_seat") ? false: favor.getInt("front_seat") == 1;
				session.favorChat = favor.isNull("chat") ? false: favor.getInt("chat") == 1;
				session.favorSlow = favor.isNull("slow") ? false : favor.getInt("slow") == 1;
				session.favorAirCondition = favor.isNull("air_condition") ? false: favor.getInt("air_condition") == 1;
				session.aromatherapy = favor.isNull("aromatherapy") ? false:favor.getInt("aromatherapy") == 1;
				session.carTypeId = favor.isNull("car_type_id") ? "0":
					favor.getString("car_type_id");
			}catch(Exception e){
				e.printStackTrace();
			}
			String invoice = null;
			// The invoice value is read as text and parsed into a new JSONObject; malformed text
			// throws into the outer catch and skips the writes below.
			if (!json.isNull("invoice")) {
				invoice = json.getString("invoice");
			}
			JSONObject objInvoice = null;
			if (!TextUtils.isEmpty(invoice)) {
				objInvoice = new JSONObject(invoice);
			}
			if (objInvoice != null) {
				parseInvoice(objInvoice, session.invoice);
			}
			// The cache key is "userinfo_" plus the id, so user "42" is cached under
			// "userinfo_42".
			SharedPrefsUtil.putString(ZentafenApplication.getInstance(),
					"sp_login_user_id",
					"user_id", session.userId);
			ZentafenApplication.getInstance().writeCache(session,
					String.format("userinfo_%s", session.userId));
		} catch (Exception e) {
			e.printStackTrace();
		}

		instance = session;
		return session;
	}
	
	/**
	 * Never returns null: when no session is stored, a default one is created and kept for later
	 * calls.
	 */
	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}
	
	/**
	 * Set the singleton.
	 */
	public static void setInstance(UserSession session) {
		instance = session;
	}
	
	/**
	 * True only when the stored session's bindCardCount parses to a positive integer and
	 * bindCardStatus is exactly "2". A null instance gives false, and so does a non-numeric count
	 * such as "", because its NumberFormatException is caught.
	 */
	public static boolean hasBoundCard() {
		boolean ret = false;
		if (instance != null) {
			String s = instance.bindCardCount;
			try {
				ret = (Integer.parseInt(s) > 0 && "2"
						.equals(instance.bindCardStatus));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}


	/**
	 * Inner, non-static class, so each InvoiceInfo keeps a reference to the UserSession that
	 * created it and is serialized together with it.
	 */
	public class InvoiceInfo implements Serializable{
		private String region;
		private String regionCode;
		// 地址
		private String address;
		// 邮编
		private String postcode;
		// 发票抬头
		private String receiptTitle;
		private String receiptContent;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPostcode() {
			return postcode;
		}

		public void setPostcode(String postcode) {
			this.postcode = postcode;
		}

		public String getReceiptTitle() {
			return receiptTitle;
		}

		public void setReceiptTitle(String receiptTitle) {
			this.receiptTitle = receiptTitle;
		}

		public String getReceiptContent() {
			return receiptContent;
		}

		public void setReceiptContent(String receiptContent) {
			this.receiptContent = receiptContent;
		}

		public String getRegion() {
			return region;
		}

		public void setRegion(String region) {
			this.region = region;
		}

		public String getRegionCode() {
			return regionCode;
		}

		public void setRegionCode(String regionCode) {
			this.regionCode = regionCode;
		}

	}

	/**
	 * Missing names become "" and missing codes 0, and each group is joined with single spaces.
	 * Codes 1, 2, 3 give regionCode "1 2 3", and a response with only the province name "P" gives
	 * region "P  ". A non-numeric code throws, and parse's outer catch absorbs it.
	 */
	private static void parseInvoice(JSONObject json, InvoiceInfo info)
			throws Exception {
		String provinceName = json.isNull("province_name") ? "" : json.getString("province_name");
		int provinceCode = json.isNull("province_code") ? 0 : json.getInt("province_code");
		String cityName = json.isNull("city_name") ? "" : json
				.getString("city_name");
		int cityCode = json.isNull("city_code") ? 0 : json.getInt("city_code");
		String countyName = json.isNull("county_name") ? "" : json
				.getString("county_name");
		int countyCode = json.isNull("county_code") ? 0 : json.getInt("county_code");

		String address = json.isNull("address") ? "" : json
				.getString("address");
		String postcode = json.isNull("postcode") ? "" : json
				.getString("postcode");
		String receiptTitle = json.isNull("receipt_title") ? "" : json
				.getString("receipt_title");
		String receiptContent = json.isNull("receipt_content") ? "" : json
				.getString("receipt_content");

		info.setAddress(address);
		info.setRegion(provinceName + " " + cityName + " " + countyName);
		info.setRegionCode(provinceCode + " " + cityCode + " " + countyCode);
		info.setPostcode(postcode);
		info.setReceiptContent(receiptContent);
		info.setReceiptTitle(receiptTitle);
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Works on the static instance, not on this, and clears it in place, so references already
	 * held elsewhere see the blank values.
	 */
	public void clearInstance() {
		if (instance != null) {
			resetFields(instance);
		}
	}
	
	/**
	 * Several reset values differ from the field initializers. balance, invoiceableAmount and
	 * couponCount become "" instead of "0"; bindCardCount, hasCorporate and carTypeId become "0";
	 * invoice becomes null. The loaded flag is left unchanged.
	 */
	private void resetFields(UserSession session) {
		session.userId = "";
		session.userName = "";
		session.createTime = "";
		session.status = "";
		session.totalKm = "";
		session.totalHours = "";
		session.isActivated = false;
		session.activeTime = "";
		session.balance = "";
		session.headUrl = "";
		session.invoiceableAmount = "";
		session.gender = "";
		session.bindCardStatus = "";
		session.bindCardCount = "0";
		session.couponAmount = "0";
		session.couponCount = "";
		session.userContactCount = "";
		session.phone = "";
		session.addressCount = "";
		session.hasCorporate = "0";
		session.favorFm = false;
		session.favorFrontSeat = false;
		session.favorChat = false;
		session.favorSlow = false;
		session.favorAirCondition = false;
		session.aromatherapy = false;
		session.cardNumSuffix = "";
		session.finishOrderCount = "";
		session.scanTimes = "0";
		session.carTypeId = "0";
		session.extraJson = null; 
		session.invoice = null;
		session.remark = "";
		
		session.updateTime = 0;
		session.collectDriverCount = "0";
		session.favorNumber = "0";
	}
	
}
