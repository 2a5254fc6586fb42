package com.zentafen.androiddrive.business.home;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Order record built from server JSON. Its natural order puts the newest createTime first.
 */
public class OrderInfo implements Serializable, Comparable {

	public String vehicleNumber;
	public String photoId;
	public int abnormalMark;
	public int dependableDistance;
	public int payable;
	public int flag;
	public double payAmount;
	public double expectStartLatitude;
	public double expectStartLongitude;
	public double driverLongitude;
	public double driverLatitude;
	public long createTime;
	public long orderCommentId;
	public long expectStartTime;
	public long startTime;
	public long endTime;
	public long driverId;
	public long serviceOrderId;
	public boolean isComment;
	public boolean isDeparted;
	public boolean isAsap;
	public int status;
	public int updateTime;
	public int msgType;
	public boolean isFeeComputed;
	public int routeStatus;
	/**
	 * latitude and longitude are read with optInt, so any fraction in the JSON is dropped, unlike
	 * the double coordinates.
	 */
	public int latitude;
	public int longitude;
	public int orderId;
	public int type;
	public int seatNumber;
	public long busStartTime;
	public int isSetAccount;
	public int isUpdateCarType;
	public int driverStartOff;
	public int totalTime;
	public int payStatus;
	public int source;
	public int corporateId;
	public int productTypeId;
	public int userHandbagTagId;
	public int userId;
	/**
	 * fromJson never sets this, so it stays 0 unless assigned elsewhere.
	 */
	public int sortOrder = 0;
	public int isFacePay;
	public int businessType;
	public String startPosition;
	public String color;
	public String plate;
	public String carBrand;
	public String passengerName;
	public String passengerPhone;
	public String tagName;
	public String startAddress;
	public String mediaId;
	public String bluetoothId;
	public String timezone;
	public String country;
	public String ibeaconUuid;
	public String extraInfo;

	@Override
	public int compareTo(Object another) {

		// Any argument that is not an OrderInfo throws ClassCastException.
		return compareCreateTime((OrderInfo) another);
	}

	/**
	 * Returns null for a null object. Missing keys take the opt* defaults: 0 for ints and longs,
	 * false for booleans, "" for strings and NaN for doubles, so payAmount and the coordinates can
	 * be NaN.
	 */
	public static OrderInfo fromJson(JSONObject paramJSONObject) {

		OrderInfo localOrderInfo = null;
		if (paramJSONObject != null) {

			localOrderInfo = new OrderInfo();
			localOrderInfo.businessType = paramJSONObject.optInt("business_type");
			localOrderInfo.startPosition = paramJSONObject.optString("start_position");
			localOrderInfo.carBrand = paramJSONObject.optString("car_brand");
			localOrderInfo.payAmount = paramJSONObject.optDouble("pay_amount");
			localOrderInfo.startAddress = paramJSONObject.optString("start_address");
			localOrderInfo.photoId = paramJSONObject.optString("photo_id");
			localOrderInfo.plate = paramJSONObject.optString("plate");
			localOrderInfo.timezone = paramJSONObject.optString("timezone");
			localOrderInfo.country = paramJSONObject.optString("country");
			localOrderInfo.passengerName = paramJSONObject.optString("passenger_name");
			localOrderInfo.passengerPhone = paramJSONObject.optString("passenger_phone");
			// is_comment is read as a JSON boolean, unlike the 0/1 int flags below.
			localOrderInfo.isComment = paramJSONObject.optBoolean("is_comment");
			localOrderInfo.expectStartLatitude = paramJSONObject.optDouble("expect_start_latitude");
			localOrderInfo.expectStartLongitude = paramJSONObject.optDouble("expect_start_longitude");
			localOrderInfo.createTime = paramJSONObject.optLong("create_time");
			localOrderInfo.driverId = paramJSONObject.optLong("driver_id");
			localOrderInfo.serviceOrderId = paramJSONObject.optLong("service_order_id");
			localOrderInfo.expectStartTime = paramJSONObject.optLong("expect_start_time");
			localOrderInfo.startTime = paramJSONObject.optLong("start_time");
			localOrderInfo.endTime = paramJSONObject.optLong("end_time");
			localOrderInfo.orderCommentId = paramJSONObject.optLong("order_comment_id");
			localOrderInfo.driverLongitude = paramJSONObject.optDouble("driver_longitude");
			localOrderInfo.driverLatitude = paramJSONObject.optDouble("driver_latitude");
			localOrderInfo.isFacePay = paramJSONObject.optInt("is_face_pay");
			localOrderInfo.status = paramJSONObject.optInt("status");
			// These flags arrive as 0/1 ints; any value other than 1, including a missing key,
			// maps to false.
			localOrderInfo.isDeparted = (paramJSONObject.optInt("is_departed") == 1 ? true : false);
			localOrderInfo.isAsap = (paramJSONObject.optInt("is_asap") == 1 ? true : false);
			localOrderInfo.vehicleNumber = paramJSONObject.optString("vehicle_number");
			localOrderInfo.color = paramJSONObject.optString("color");
			localOrderInfo.payable = paramJSONObject.optInt("payable");
			localOrderInfo.productTypeId = paramJSONObject.optInt("product_type_id");
			localOrderInfo.flag = paramJSONObject.optInt("flag");
			localOrderInfo.abnormalMark = paramJSONObject.optInt("abnormal_mark");
			localOrderInfo.payStatus = paramJSONObject.optInt("pay_status");
			localOrderInfo.source = paramJSONObject.optInt("source");
			localOrderInfo.dependableDistance = paramJSONObject.optInt("dependable_distance");
			localOrderInfo.corporateId = paramJSONObject.optInt("corporate_id");
			localOrderInfo.type = paramJSONObject.optInt("type");
			localOrderInfo.totalTime = paramJSONObject.optInt("total_time");
			// Same 0/1 rule as isDeparted: only 1 gives true.
			boolean b = false;
			if (paramJSONObject.optInt("is_fee_computed") == 1) {
				b = true;
			}
			localOrderInfo.isFeeComputed = b;
			localOrderInfo.isSetAccount = paramJSONObject.optInt("is_set_account");
			localOrderInfo.isUpdateCarType = paramJSONObject.optInt("is_update_car_type");
			localOrderInfo.driverStartOff = paramJSONObject.optInt("driver_start_off");
			localOrderInfo.seatNumber = paramJSONObject.optInt("seat_number");
			localOrderInfo.busStartTime = paramJSONObject.optLong("bus_start_time");
			localOrderInfo.orderId = paramJSONObject.optInt("order_id");
			localOrderInfo.routeStatus = paramJSONObject.optInt("route_status");
			localOrderInfo.userHandbagTagId = paramJSONObject.optInt("user_handbag_tag_id");
			localOrderInfo.userId = paramJSONObject.optInt("user_id");
			localOrderInfo.ibeaconUuid = paramJSONObject.optString("ibeacon_uuid");
			localOrderInfo.tagName = paramJSONObject.optString("tag_name");
			localOrderInfo.mediaId = paramJSONObject.optString("media_id");
			localOrderInfo.longitude = paramJSONObject.optInt("longitude");
			localOrderInfo.latitude = paramJSONObject.optInt("latitude");
			localOrderInfo.updateTime = paramJSONObject.optInt("update_time");
			localOrderInfo.bluetoothId = paramJSONObject.optString("bluetooth_id");
			localOrderInfo.msgType = paramJSONObject.optInt("msg_type");
		}
		return localOrderInfo;
	}

	/**
	 * Returns other minus this, so a larger createTime sorts first. Example: this=100, other=250
	 * gives 150, which places this after other.
	 */
	public int compareCreateTime(OrderInfo other) {

		return (int) (other.createTime - this.createTime);
	}

}
