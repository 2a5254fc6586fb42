/*
 * Parses a JSON array of user coupons into CouponAvailable objects, adding per-user fields (user
 * id, caption, car types, cities, receive time, description and an availability flag) to the
 * inherited CouponEntry data. Each element carries top-level id, time and owner keys plus an
 * optional nested coupon object that supplies the type, value, limits and the delimited car_type
 * and city_list strings. toString prints both the inherited and the own fields.
 */
package com.zentafen.androiddrive.bus.model;

import com.zentafen.androiddrive.business.model.CouponEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponAvailable extends CouponEntry implements Serializable{

	
	  private  int user_id;
	  private  String caption;
	  private  String[] car_type;
	  private  String[] city;
	  private  long receive_time;
	  private  String coupon_desc;
	  /**
	   * Starts at 1 and stays 1 when the entry has no coupon object; when coupon exists but lacks
	   * isVailable, parsing sets it to 0.
	   */
	  private  int isVailable=1;
	  
	/**
	 * Arrays.toString prints null for car_type or city when they were never set, which happens
	 * when the source strings were empty.
	 */
	@Override
	public String toString() {
		return "CouponAvailableEntry [id=" + getId() + ", coupon_id=" + getCouponId()
				+ ", coupon_name=" + getCouponName() + ", coupon_type=" + getCouponType() + ", start_time="
				+ getStartTime() + ", end_time=" + getEndTime() + ", mode=" + getMode() + ", facevalue="
				+ getFaceValue() + ", limit_amount=" + getLimitAmount() + ", limit_field=" + getLimitField()
				+ ", flag=" + getFlag() + ", description=" + getDescription() + ", user_id=" + user_id 
				+ ", caption=" + caption + ", car_type=" + Arrays.toString(car_type) + ", city=" + Arrays.toString(city)
				 + ", receive_time=" + receive_time + ", coupon_desc=" + coupon_desc 
				+ ", isVailable=" + isVailable + "]";
	}
	
	/*
	 * 解析列表
	 */
	public static List<CouponAvailable> parseNestedList(JSONArray list) {

		List<CouponAvailable> coupons = new ArrayList<CouponAvailable>();
		try {
			if (list != null) {
				int length = list.length();
				for (int i = 0; i < length; i++) {
					JSONObject jobj = list.getJSONObject(i);
					CouponAvailable item = new CouponAvailable();
					item.setId(jobj.optInt("id", 0));
					item.setCouponId(jobj.optLong("coupon_id", 0));
					item.setStartTime(jobj.optLong("start_time", 0));
					item.setEndTime(jobj.optLong("end_time", 0));
					item.setUserId(jobj.optInt("user_id", 0));
					item.setCaption(jobj.optString("caption", ""));	
					// isNull is true for both a missing key and JSON null, and optJSONObject also
					// rules out non-object values, so the getJSONObject calls below cannot throw;
					// without a coupon object the item is still added with only its top-level
					// fields.
					if(!jobj.isNull("coupon") && jobj.optJSONObject("coupon") != null) {
					item.setCouponType(jobj.getJSONObject("coupon").optInt("coupon_type",0));
					item.setCouponName(jobj.getJSONObject("coupon").optString("coupon_name", ""));
					item.setMode(jobj.getJSONObject("coupon").optInt("mode", 0));
					
					String item_car_type = jobj.getJSONObject("coupon").optString("car_type", "");
					//car_type("1|2|3")
					if(item_car_type.length() > 0) {
						// split takes a regex, so the pipe must be escaped; "1|2|3" gives
						// ["1","2","3"], and trailing empty pieces such as from "1|2|" are
						// dropped. An empty string skips the call and leaves the field null.
						item.setCarTypes(item_car_type.split("\\|"));
					}
					
					String item_city_list = jobj.getJSONObject("coupon").optString("city_list", "");
					//city_list(cityid1,cityid2)
					if(item_city_list.length() > 0) {
						// Plain comma split: "a,b" gives ["a","b"]; an empty city_list leaves the
						// field null.
						item.setCities(item_city_list.split(","));
					}
					
					item.setFaceValue(jobj.getJSONObject("coupon").optInt("facevalue", 0));
					item.setLimitField(jobj.getJSONObject("coupon").optString("limit_field", ""));
					item.setLimitAmount(jobj.getJSONObject("coupon").optDouble("limit_amount", 0));
					item.setReceiveTime(jobj.getJSONObject("coupon").optLong("receive_time", 0));
					item.setCouponDesc(jobj.getJSONObject("coupon").optString("coupon_desc", ""));
					item.setFlag(jobj.getJSONObject("coupon").optInt("flag", 0));
					item.setAvailable(jobj.getJSONObject("coupon").optInt("isVailable", 0));
					item.setDescription(jobj.getJSONObject("coupon").optString("description", ""));
					}
					coupons.add(item);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coupons;
	}
	
	
	public void setUserId(int user_id) {
		this.user_id = user_id;
	}


	@Override
	public String getCaption() {
		return caption;
	}


	@Override
	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setCarTypes(String[] car_type) {
		this.car_type = car_type;
	}

	public void setCities(String[] city) {
		this.city = city;
	}


	public void setReceiveTime(long receive_time) {
		this.receive_time = receive_time;
	}


	public void setCouponDesc(String coupon_desc) {
		this.coupon_desc = coupon_desc;
	}

	public String getCouponDesc() {
		return coupon_desc;
	}

	public int getAvailable() {
		return isVailable;
	}

	public void setAvailable(int isVailable) {
		this.isVailable = isVailable;
	}
	
	
}
