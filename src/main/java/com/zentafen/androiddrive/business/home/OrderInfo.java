/*
 * Holds one order as read from a server JSON object, with public fields for route, driver,
 * vehicle, payment and status data. fromJson is the only builder shown: it maps snake_case keys
 * onto the fields through the opt* getters, so missing keys yield defaults instead of exceptions.
 * compareTo delegates to compareCreateTime, so sorting a list of these puts the newest createTime
 * first. sortOrder is not read from JSON and stays 0 unless set elsewhere.
 */
package com.zentafen.androiddrive.business.home;

import java.io.Serializable;

import org.json.JSONObject;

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

		// The argument is cast to OrderInfo, so comparing against any other type throws
		// ClassCastException.
		return compareCreateTime((OrderInfo) another);
	}

	public static OrderInfo fromJson(JSONObject json) {

		// A null JSON object yields null rather than an empty order.
		OrderInfo info = null;
		if (json != null) {

			info = new OrderInfo();
			// Missing keys give the org.json defaults: optString gives "", optInt and optLong give
			// 0, optBoolean gives false and optDouble gives NaN, so coordinates and payAmount can
			// be NaN.
			info.businessType = json.optInt("business_type");
			info.startPosition = json.optString("start_position");
			info.carBrand = json.optString("car_brand");
			info.payAmount = json.optDouble("pay_amount");
			info.startAddress = json.optString("start_address");
			info.photoId = json.optString("photo_id");
			info.plate = json.optString("plate");
			info.timezone = json.optString("timezone");
			info.country = json.optString("country");
			info.passengerName = json.optString("passenger_name");
			info.passengerPhone = json.optString("passenger_phone");
			info.isComment = json.optBoolean("is_comment");
			info.expectStartLatitude = json.optDouble("expect_start_latitude");
			info.expectStartLongitude = json.optDouble("expect_start_longitude");
			info.createTime = json.optLong("create_time");
			info.driverId = json.optLong("driver_id");
			info.serviceOrderId = json.optLong("service_order_id");
			info.expectStartTime = json.optLong("expect_start_time");
			info.startTime = json.optLong("start_time");
			info.endTime = json.optLong("end_time");
			info.orderCommentId = json.optLong("order_comment_id");
			info.driverLongitude = json.optDouble("driver_longitude");
			info.driverLatitude = json.optDouble("driver_latitude");
			info.isFacePay = json.optInt("is_face_pay");
			info.status = json.optInt("status");
			// Only the integer 1 means true; 0, any other number or a missing key gives false.
			info.isDeparted = (json.optInt("is_departed") == 1 ? true : false);
			info.isAsap = (json.optInt("is_asap") == 1 ? true : false);
			info.vehicleNumber = json.optString("vehicle_number");
			info.color = json.optString("color");
			info.payable = json.optInt("payable");
			info.productTypeId = json.optInt("product_type_id");
			info.flag = json.optInt("flag");
			info.abnormalMark = json.optInt("abnormal_mark");
			info.payStatus = json.optInt("pay_status");
			info.source = json.optInt("source");
			info.dependableDistance = json.optInt("dependable_distance");
			info.corporateId = json.optInt("corporate_id");
			info.type = json.optInt("type");
			info.totalTime = json.optInt("total_time");
			boolean b = false;
			// Same 1-means-true rule as is_departed and is_asap.
			if (json.optInt("is_fee_computed") == 1) {
				b = true;
			}
			info.isFeeComputed = b;
			info.isSetAccount = json.optInt("is_set_account");
			info.isUpdateCarType = json.optInt("is_update_car_type");
			info.driverStartOff = json.optInt("driver_start_off");
			info.seatNumber = json.optInt("seat_number");
			info.busStartTime = json.optLong("bus_start_time");
			info.orderId = json.optInt("order_id");
			info.routeStatus = json.optInt("route_status");
			info.userHandbagTagId = json.optInt("user_handbag_tag_id");
			info.userId = json.optInt("user_id");
			info.ibeaconUuid = json.optString("ibeacon_uuid");
			info.tagName = json.optString("tag_name");
			info.mediaId = json.optString("media_id");
			// longitude, latitude and update_time are read as ints, so a fractional value such as
			// 116.4 becomes 116.
			info.longitude = json.optInt("longitude");
			info.latitude = json.optInt("latitude");
			info.updateTime = json.optInt("update_time");
			info.bluetoothId = json.optString("bluetooth_id");
			info.msgType = json.optInt("msg_type");
		}
		return info;
	}

	public int compareCreateTime(OrderInfo other) {

		// Negative when this order is newer: with this.createTime 200 and other 100 the result is
		// -100, so this sorts first. The long difference is cast to int, so the order holds only
		// while the two times differ by less than 2^31.
		return (int) (other.createTime - this.createTime);
	}

}
