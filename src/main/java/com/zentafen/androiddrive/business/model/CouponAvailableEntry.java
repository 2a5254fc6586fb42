/*
 * Extends CouponEntry with fields of a coupon held by a user and parses them from a nested JSON
 * shape. parseNestedList reads id, coupon_id, start and end time, user_id and caption from each
 * element itself, and reads the coupon's own fields from its inner "coupon" object. caption lives
 * in this class's own field behind overridden accessors, and available is an int kept apart from
 * the inherited boolean isAvailable.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponAvailableEntry extends CouponEntry implements Serializable{

	/**
	 * Uses the inherited getters plus this class's fields. Arrays.toString prints "null" for a car
	 * type or city array that was never set.
	 */
	@Override
	public String toString() {
		return "CouponAvailableEntry [id=" + this.getId()
				+ ", coupon_id=" +this.getCouponId() + ", coupon_name="
				+ this.getCouponName() + ", coupon_type=" + this.getCouponType()
				+ ", start_time=" + this.getStartTime() + ", end_time="
				+ this.getEndTime() + ", mode=" + this.getMode()
				+ ", facevalue=" + this.getFaceValue() + ", limit_amount="
				+ this.getLimitAmount() + ", limit_field=" + this.getLimitField()
				+ ", flag=" + this.getFlag() + ", description=" + this.getDescription()
				+ ", user_id=" + userId
				+ ", caption=" + caption + ", car_type="
				+ Arrays.toString(carTypes)
				+ ", city=" + Arrays.toString(cities) + ", receive_time="
				+ receiveTime + ", coupon_desc=" + couponDesc + ", isVailable="
				+ available + "]";
	}

	public CouponAvailableEntry() {
	}

	/**
	 * Returns an empty list for null input. When "coupon" is absent, JSON null or not an object,
	 * the element still becomes an entry with only the top-level fields set. Its name, type,
	 * arrays and other coupon fields keep their defaults, and available stays 1.
	 */
	public static List<CouponAvailableEntry> parseNestedList(JSONArray jsonArray) {
		List<CouponAvailableEntry> couponList = new ArrayList<CouponAvailableEntry>();
		try {
			if (null != jsonArray) {
				for (int i = 0, len = jsonArray.length(); i < len; ++i) {
					JSONObject entryJson = jsonArray.getJSONObject(i);
					CouponAvailableEntry coupon = new CouponAvailableEntry();
					coupon.setId(entryJson.optInt("id", 0));
					coupon.setCouponId(entryJson.optLong("coupon_id", 0));
					coupon.setStartTime(entryJson.optLong("start_time", 0));
					coupon.setEndTime(entryJson.optLong("end_time", 0));
					coupon.setUserId(entryJson.optInt("user_id", 0));
					coupon.setCaption(entryJson.optString("caption", ""));
					if (!entryJson.isNull("coupon")
							&& entryJson.optJSONObject("coupon") != null) {
						// Reached only after the check above, so getJSONObject finds an object
						// here.
						JSONObject couponDetail = entryJson
								.getJSONObject("coupon");
						coupon.setCouponType(couponDetail.optInt("coupon_type",
								0));
						coupon.setCouponName(couponDetail.optString(
								"coupon_name", ""));
						coupon.setMode(couponDetail.optInt("mode", 0));
						String carType = couponDetail.optString("car_type", "");
						// car_type is split on an escaped pipe because split takes a regex.
						// carTypes is set whenever car_type is not empty, a single type too.
						if (carType.length() > 0) {
							coupon.setCarTypes(carType.split("\\|"));
						}
						String city = couponDetail.optString("city_list", "");
						// cities is set whenever city_list is not empty, a single city too.
						if (city.length() > 0) {
							// For example, "1,2,3" gives {"1","2","3"}. split drops trailing empty
							// strings, so "1,2," gives {"1","2"}.
							coupon.setCities(city.split(","));
						}

						coupon.setFaceValue(couponDetail
								.optInt("facevalue", 0));
						coupon.setLimitField(couponDetail.optString(
								"limit_field", ""));
						coupon.setLimitAmount(couponDetail.optDouble(
								"limit_amount", 0));

						coupon.setReceiveTime(couponDetail.optLong(
								"receive_time", 0));
						coupon.setCouponDesc(couponDetail.optString(
								"coupon_desc", ""));
						coupon.setFlag(couponDetail.optInt("flag", 0));
						// Reads the key spelled "isVailable" into the int available. A missing key
						// inside the nested coupon gives 0, replacing the field default of 1.
						coupon.setAvailable(couponDetail.optInt("isVailable", 0));
						coupon.setDescription(couponDetail.optString("description", ""));
					}
					couponList.add(coupon);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return couponList;
	}

	/**
	 * 
	 * 功能说明:司机Id
	 */
	private int userId;
	/**
	 * 
	 * 功能说明:优惠券来源说明
	 */
	private String caption;
	/**
	 * 
	 * 功能说明:车型限制
	 */
	private String[] carTypes;
	/**
	 * 
	 * 功能说明:城市ID限制
	 */
	private String[] cities;
	/**
	 * 
	 * 功能说明:优惠券领取时间时间戳
	 */
	private long receiveTime;
	/**
	 * 
	 * 功能说明:优惠券描述
	 */
	private String couponDesc;
	/**
	 * 
	 * 功能说明:是否可用
	 */
	private int available = 1;


	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}


	/**
	 * Overrides the base accessors so caption is stored in this class's field; the base class's
	 * private caption stays unset for instances of this class.
	 */
	@Override
	public String getCaption() {
		return caption;
	}

	@Override
	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setCarTypes(String[] carTypes) {
		this.carTypes = carTypes;
	}

	public void setCities(String[] cities) {
		this.cities = cities;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getCouponDesc() {
		return couponDesc;
	}

	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}
	public int getAvailable() {
		return available;
	}

	/**
	 * Overloads rather than overrides the base setAvailable(boolean). It writes the int field, and
	 * the inherited isAvailable() still returns the boolean one.
	 */
	public void setAvailable(int available) {
		this.available = available;
	}

}
