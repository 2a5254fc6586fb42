/*
 * Describes one coupon and parses a flat JSON array of coupon objects into entries. parseList
 * reads every key from the element itself, while the subclass CouponAvailableEntry reads most of
 * them from a nested object. isAvailable and isUsed are never read from JSON; they stay false
 * until their setters are called.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponEntry implements Serializable {
	/**
	 * Leaves out caption, isAvailable and isUsed.
	 */
	@Override
	public String toString() {
		return "CouponEntry [id=" + id
				+ ", coupon_id=" + couponId + ", coupon_name="
				+ couponName + ", coupon_type=" + couponType
				+ ", start_time=" + startTime + ", end_time="
				+ endTime + ", mode=" + mode
				+ ", facevalue=" + faceValue + ", limit_amount="
				+ limitAmount + ", limit_field=" + limitField
				+ ", flag=" + flag + ", description=" + description
				+ "]";
	}

	/**
	 * Leaves couponId, startTime and endTime at 0 and the strings at null until set; only
	 * parseList replaces those nulls with "".
	 */
	public CouponEntry() {
	}

	/**
	 * Returns an empty list for null input. Missing keys default to 0 for numbers and "" for
	 * strings, so text fields of parsed entries are not null. An element that is not a JSON object
	 * throws, ending the loop with the entries built so far.
	 */
	public static List<CouponEntry> parseList(JSONArray couponList) {

		List<CouponEntry> couponEntryList = new ArrayList<CouponEntry>();
		try {
			if (null != couponList) {
				for (int i = 0, len = couponList.length(); i < len; ++i) {
					JSONObject couponJson = couponList.getJSONObject(i);
					CouponEntry couponEntry = new CouponEntry();
					couponEntry.setId(couponJson.optInt("id", 0));
					couponEntry.setCouponId(couponJson.optLong("coupon_id", 0));
					couponEntry.setCouponName(couponJson.optString("coupon_name", ""));
					couponEntry.setCouponType(couponJson.optInt("coupon_type", 0));
					couponEntry.setStartTime(couponJson.optLong("start_time",
							0));
					couponEntry.setEndTime(couponJson.optLong("end_time", 0));
					couponEntry.setMode(couponJson.optInt("mode", 0));
					// facevalue is read as an int, so a value such as 12.5 is stored as 12, while
					// limit_amount below is read as a double and keeps its fraction.
					couponEntry.setFaceValue(couponJson.optInt("facevalue", 0));
					couponEntry.setLimitAmount(couponJson.optDouble(
							"limit_amount", 0));
					couponEntry.setLimitField(couponJson.optString(
							"limit_field", ""));
					couponEntry.setFlag(couponJson.optInt("flag", 0));
					couponEntry.setDescription(couponJson.optString(
							"description", ""));
					couponEntry.setCaption(couponJson.optString(
							"caption", ""));
					couponEntryList.add(couponEntry);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return couponEntryList;
	}

	/**
	 * 
	 * 功能说明:优惠券表中的形数类
	 */
	private long id;
	/**
	 * 
	 * 功能说明:优惠券ID
	 */
	private long couponId = 0;
	/**
	 * Read from the "caption" key by parseList. CouponAvailableEntry overrides these accessors and
	 * keeps its caption in its own field.
	 */
	private String caption;

	/**
	 * 
	 * 功能说明:优惠券名称
	 */
	private String couponName;
	/**
	 * 
	 * 功能说明:优惠券类型
	 */
	private int couponType;
	/**
	 * 
	 * 功能说明:有效开始时间
	 */
	private long startTime = 0;
	/**
	 * 
	 * 功能说明:有效结束时间
	 */
	private long endTime = 0;
	/**
	 * 
	 * 功能说明:优惠方式
	 */
	private int mode;
	/**
	 * 
	 * 功能说明:面值x元
	 */
	private int faceValue;
	/**
	 * 
	 * 功能说明:满减，满增限制金额
	 */
	private double limitAmount;
	/**
	 * 
	 * 功能说明:满减，满增限制字段
	 */
	private String limitField;
	/**
	 * 
	 * 功能说明:优惠券状态
	 */
	private int flag;
	/**
	 * 
	 * 功能说明:优惠券描述
	 */
	private String description;
	/**
	 * 
	 * 功能说明:是否可用
	 */
	private boolean isAvailable = false;
	/**
	 * 
	 * 功能说明:是否已使用
	 */
	private boolean isUsed = false;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Stays false for every entry built by parseList or parseNestedList; only
	 * setAvailable(boolean) changes it.
	 */
	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	/**
	 * Like isAvailable, this is never set from JSON and stays false until setUsed is called.
	 */
	public boolean isUsed() {
		return isUsed;
	}

	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCouponId() {
		return couponId;
	}

	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getFaceValue() {
		return faceValue;
	}

	public void setFaceValue(int faceValue) {
		this.faceValue = faceValue;
	}

	public double getLimitAmount() {
		return limitAmount;
	}

	public void setLimitAmount(double limitAmount) {
		this.limitAmount = limitAmount;
	}

	public String getLimitField() {
		return limitField;
	}

	public void setLimitField(String limitField) {
		this.limitField = limitField;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
