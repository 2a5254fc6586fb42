/*
 * Collects everything needed to submit an order in public fields with string, numeric and file
 * values. toParams turns them into the string map sent with the request. Numbers are written as
 * decimal text. Fields are dropped when CommonUtils.hasEmptyValue reports them empty, so the set
 * of keys changes from call to call. The five preference flags are always added, read from the
 * shared UserSession when toParams runs. hasPosition and toString only read the fields, so fields
 * may be set in any order before toParams is called.
 */
package com.zentafen.androiddrive.business.model;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import com.zentafen.androiddrive.utils.CommonUtils;

/**
 * 提交订单的参数实体类
 * */
public class CommitOrderEntity implements Serializable {
	/** 城市 */
	public String city = "";
	/** 产品类型id */
	public String productTypeId = "";
	/** 时长 */
	public long timeLength = 1;
	/** 是否是即时用车 */
	public String isAsap = "0";
	/** 区域代码 */
	public String areaCode = "";
	/** 企业id */
	public int corporateId = 0;
	/** 行程开始时间 */
	public long startTime = -1;
	/** 出发地经度 */
	public String startLng = "";
	/** 出发地的纬度 */
	public String startLat = "";
	/** 目的地经度 */
	public String endLng = "";
	/** 目的地纬度 */
	public String endLat = "";
	/** 目的城市 */
	public String destCity = "";
	/** 目的城市名字 */
	public String dstCityName = "";
	/** 出发地位置 */
	public String fromPos = "";
	/** 目的地位置 */
	public String toPos = "";
	/** 出发地地址 */
	public String startAddress = "";
	/** 目的地地址 */
	public String endAddress = "";
	/** 声音消息 */
	public File voice = null;
	/** 媒体id */
	public String mediaId = "";
	/** 是否有自定义决策 */
	public String hasCustomDecision = "";
	/** 是否需要人工调度 */
	public String isNeedManualDispatch = "";
	/** 来源 */
	public String source = "";
	/** 车型id列表 */
	public String carTypeIds = "";
	/** 乘客是否需要短信 passengerSms */
	public int passengerSms = 1;
	/** 乘客姓名passengerName */
	public String passengerName = "";
	/** 乘客电话passengerPhone */
	public String passengerPhone = "";
	/** 乘客人数passengerNumber */
	public String passengerNumber = "";
	/** 乘客备注msg */
	public String msg = "";

	/** 航班号 */
	public String flightNumber = "";
	
	/** 航班数据id */
	public String flightDataId = "";
	
	/** 优惠券 */
	public String couponMemberId = "";
	
	/** FM播放偏好 */
	public String favorFm;
	
	/** 空调偏好 */
	public String favorAirCondition;
	
	/** 聊天偏好 */
	public String favorChat;
	
	/** 慢速偏好 */
	public String favorSlow;
	
	/** 前排座位偏好 */
	public String favorFrontSeat;
	
	/** 坐标类型，默认 baidu */
	public String inCoordType = "baidu";

	/** Setter方法 */
	public void setCity(String city) {
		// Each setter only assigns its field. Fields without a setter, such as timeLength,
		// startTime, corporateId and the passenger fields, are set by writing the public field
		// directly.
		this.city = city;
	}

	public void setProductTypeId(String product_type_id) {
		this.productTypeId = product_type_id;
	}

	public void setIsAsap(String is_asap) {
		this.isAsap = is_asap;
	}

	public void setAreaCode(String area_code) {
		this.areaCode = area_code;
	}

	public void setStartLng(String start_lng) {
		this.startLng = start_lng;
	}

	public void setStartLat(String start_lat) {
		this.startLat = start_lat;
	}

	public void setEndLng(String end_lng) {
		this.endLng = end_lng;
	}

	public void setEndLat(String end_lat) {
		this.endLat = end_lat;
	}

	public void setFromPos(String from_pos) {
		this.fromPos = from_pos;
	}

	public void setToPos(String to_pos) {
		this.toPos = to_pos;
	}

	public void setStartAddress(String start_address) {
		this.startAddress = start_address;
	}

	public void setEndAddress(String end_address) {
		this.endAddress = end_address;
	}

	public void setDestCity(String dest_city) {
		this.destCity = dest_city;
	}

	public void setDstCityName(String dstCityName) {
		this.dstCityName = dstCityName;
	}

	public void setCarTypeIds(String carTypeIds){
		this.carTypeIds = carTypeIds;
	}


	/**
	 * Builds a new map on each call, so changing a field afterwards does not alter a map already
	 * returned. Keys are the snake_case names the request expects, for example productTypeId goes
	 * under product_type_id. No key appears twice, because each field has its own key.
	 */
	public HashMap<String, String> toParams() {
		// 只放入非空的参数
		HashMap<String, String> params = new HashMap<String, String>();

		// Each field gets the same guard: a field that CommonUtils.hasEmptyValue reports as empty
		// is left out of the map rather than sent as a blank value.
		if (!CommonUtils.hasEmptyValue(city))
			params.put("city", city);

		if (!CommonUtils.hasEmptyValue(destCity))
			params.put("dest_city", destCity);

		if (!CommonUtils.hasEmptyValue(dstCityName))
			params.put("dst_city_name", dstCityName);

		if (!CommonUtils.hasEmptyValue(productTypeId))
			params.put("product_type_id", productTypeId);

		if (!CommonUtils.hasEmptyValue(isAsap))
			params.put("is_asap", isAsap);
		
		// Numeric fields are converted by string concatenation, so a timeLength of 2 is sent as
		// "2". The same applies to corporateId, startTime and passengerSms.
		if (!CommonUtils.hasEmptyValue(timeLength))
			params.put("time_length", timeLength + "");

		if (!CommonUtils.hasEmptyValue(areaCode))
			params.put("area_code", areaCode);
		
		// 所属的企业编号
				if (!CommonUtils.hasEmptyValue(corporateId))
					params.put("corporate_id", corporateId + "");

		// startTime starts at -1. Whether that default is sent depends on how
		// CommonUtils.hasEmptyValue judges a long.
		if (!CommonUtils.hasEmptyValue(startTime))
			params.put("start_time", startTime + "");

		if (!CommonUtils.hasEmptyValue(startLng))
			params.put("start_lng", startLng);

		if (!CommonUtils.hasEmptyValue(startLat))
			params.put("start_lat", startLat);

		if (!CommonUtils.hasEmptyValue(endLng))
			params.put("end_lng", endLng);

		if (!CommonUtils.hasEmptyValue(endLat))
			params.put("end_lat", endLat);
		
		// 加入fromPos以及toPos
		if (!CommonUtils.hasEmptyValue(fromPos))
			params.put("from_pos", fromPos);

		if (!CommonUtils.hasEmptyValue(toPos))
			params.put("to_pos", toPos);

		// 加入出发地详情以及目的地详情
		if (!CommonUtils.hasEmptyValue(startAddress))
			params.put("start_address", startAddress);

		if (!CommonUtils.hasEmptyValue(endAddress))
			params.put("end_address", endAddress);

		if (!CommonUtils.hasEmptyValue(mediaId))
			params.put("media_id", mediaId);

		if (!CommonUtils.hasEmptyValue(hasCustomDecision))
			params.put("has_custom_decision", hasCustomDecision);
		
		if (!CommonUtils.hasEmptyValue(isNeedManualDispatch))
			params.put("is_need_manual_dispatch", isNeedManualDispatch);
		
		if (!CommonUtils.hasEmptyValue(source))
			params.put("source", source);

		if (!CommonUtils.hasEmptyValue(carTypeIds))
			params.put("car_type_ids", carTypeIds);
		
		if (!CommonUtils.hasEmptyValue(passengerSms))
			params.put("passenger_sms", passengerSms + "");
		
		if (!CommonUtils.hasEmptyValue(passengerName))
			params.put("passenger_name", passengerName);
		
		if (!CommonUtils.hasEmptyValue(passengerPhone))
			params.put("passenger_phone", passengerPhone);
		
		if (!CommonUtils.hasEmptyValue(passengerNumber))
			params.put("passenger_number", passengerNumber);
		
		if (!CommonUtils.hasEmptyValue(msg))
			params.put("msg", msg);
		
		if (!CommonUtils.hasEmptyValue(flightNumber))
			params.put("flight_number", flightNumber);
		
		if (!CommonUtils.hasEmptyValue(flightDataId))
			params.put("flight_data_id", flightDataId);
		// couponMemberId is already a String, so appending "" leaves the value unchanged.
		if (!CommonUtils.hasEmptyValue(couponMemberId))
			params.put("coupon_member_id", couponMemberId + "");
		
		if (!CommonUtils.hasEmptyValue(inCoordType))
			params.put("in_coord_type", inCoordType);
		// 偏好
		params.put("favor_fm", UserSession.getInstance().favorFm ? "1" : "0");
		// Like favor_fm just above, these flags come from UserSession, not from this object's
		// favor fields. Each is sent as "1" when true and "0" when false. They skip the emptiness
		// check, so all five keys are present in every map.
		params.put("favor_slow", UserSession.getInstance().favorSlow ? "1" : "0");
		params.put("favor_chat", UserSession.getInstance().favorChat ? "1" : "0");
		params.put("favor_front_seat", UserSession.getInstance().favorFrontSeat ? "1" : "0");
		params.put("favor_air_condition", UserSession.getInstance().favorAirCondition ? "1" : "0");
		
		

		// The returned map is a plain HashMap, so iterating over it gives no fixed key order.
		return params;
	}
	
	/** 出发地位置、纬度、经度中任一项为空时返回 true */
	public boolean hasPosition() {
		// Returns true as soon as one of the three checks succeeds, so a missing fromPos alone is
		// enough, whatever the coordinates hold.
		return CommonUtils.hasEmptyValue(fromPos) || CommonUtils.hasEmptyValue(startLat) || CommonUtils.hasEmptyValue(startLng);
	}
	
	@Override
	public String toString() {
		// Uses the same snake_case labels as toParams. It also prints voice and the favor fields.
		// Those favor fields have no initializer, so they print "null" until they are assigned.
		return "BusinessCommitOrderEntity [city=" + city + ", "
				+ "product_type_id=" + productTypeId + ", time_length="
				+ timeLength + ", is_asap=" + isAsap + ", area_code="
				+ areaCode + ", corporate_id=" + corporateId + ", start_time=" + startTime + ", start_lng=" + startLng
				+ ", start_lat=" + startLat + ", end_lng=" + endLng + ", end_lat=" + endLat +
				", from_pos=" + fromPos + ", to_pos=" + toPos + ", start_address=" + startAddress + ", end_address=" + endAddress + ", voice=" + voice 
				+ ", media_id=" + mediaId + ", has_custom_decision=" + hasCustomDecision 
				+ ", is_need_manual_dispatch=" + isNeedManualDispatch + ", source=" + source + ", car_type_ids=" + carTypeIds
				+ ", passenger_sms=" + passengerSms + ", passenger_name=" + passengerName + ", passenger_phone=" + passengerPhone + ", passenger_number=" + passengerNumber + ", msg=" + msg
				+ ", flight_number=" + flightNumber + ", flight_data_id=" + flightDataId + ", coupon_member_id=" + couponMemberId + 
				", favor_fm=" + favorFm + ", favor_slow=" + favorSlow + ", favor_chat=" + favorChat + ", favor_front_seat=" + favorFrontSeat + ", favor_air_condition=" + favorAirCondition 
				+ ", in_coord_type=" + inCoordType +"]";
	}
}
