/*
 * Holds one ride order as a wide set of mostly public fields, filled by one of three static
 * factories: fromJson for the full order payload, fromJsonWithChannel for a smaller payload tagged
 * with a channel number, and fromMap for a map of string parameters. The JSON factories read each
 * key with an isNull check and a default, turn second timestamps into milliseconds, and copy the
 * values onto a new OrderEntity. They return null only for null input; on an exception they log it
 * and return whatever had been filled so far. compareTo hands off to compareOrder, which sorts by
 * journeyType and then by expected start time. toString renders most fields, private ones
 * included, as one bracketed string.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.config2.BaseEntity;
import com.zentafen.androiddrive.config2.LocationPoint;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;

/**
 * 订单信息
 * 
 */
public class OrderEntity extends BaseEntity implements
		Comparable {
	
	/**
	 * Money amounts in this block are floats narrowed from JSON doubles. fromJson stores 0 when a
	 * key is missing or JSON null.
	 */
	public float predictAmount;
	public float deposit;
	public float predictOriginAmount;
	public float originAmount;
	public float totalDistance;
	public float minAmount;
	/**
	 * Integer copied from the payable key, 0 when absent.
	 */
	public int payAble;
	public float payAmount;
	public int userId;
	
	/**
	 * fromJson fills these three with optDouble and a default of 0 from the keys 实际消费金额, 实际计费公里数
	 * and 实际计费分钟. A non-numeric value therefore also becomes 0 instead of throwing as the
	 * getDouble reads do.
	 */
	public float realTotalAmount;
	public float realPaymentKilos;
	public float realPaymentMinutes;
	public String feeDesc;
	
	/**
	 * One entry of the fee_data array. Serializable, so it can be written out along with other
	 * Serializable data.
	 */
	public static class FeeItem implements Serializable{
		public String fee;
		public String title;
		public String subTitle;
		/**
		 * jo must be non-null. optString gives an empty string for any of the three keys that is
		 * missing.
		 */
		public FeeItem(JSONObject jo){
			this.fee=jo.optString("fee");
			this.title=jo.optString("title");
			this.subTitle=jo.optString("subTitle");
		}
	}
	
	public int driverId;
	public String taxiDriverId;
	/**
	 * 是否即时单
	 */
	public boolean		isAsap;

	/**
	 * Order status code, 0 when the key is missing in either JSON factory.
	 */
	public int status;
	/**
	 * 用车时长
	 */
	public long useLength;
	/**
	 * fromJson sets this to actual_time_length divided by 60 with integer division. For example,
	 * 125 gives 2 and the remainder is dropped.
	 */
	public long useLengthActual;
	/**
	 * Milliseconds in both JSON factories, derived from a seconds value times 1000.
	 */
	public long expectEndTime;
	/**
	 * Milliseconds in fromJson. fromJsonWithChannel writes startTimeMs instead.
	 */
	public long startTime;
	public long endTime;
	public String msg;
	/**
	 * Milliseconds, from confirm_time in seconds times 1000.
	 */
	public long confirmTime;
	public long serviceOrderId;
	/**
	 * Milliseconds, like createTime.
	 */
	public long expectStartTimeMs;
	/**
	 * Milliseconds, from create_time in seconds times 1000.
	 */
	public long createTime;
	/**
	 * fromJson defaults this to "bj" when city is missing. fromJsonWithChannel and fromMap default
	 * to an empty string.
	 */
	public String city;
	public String startAddress;
	public String endAddress;
	/**
	 * Raw start_position and end_position strings. fromMap fills them from from_pos and to_pos
	 * instead.
	 */
	public String startPosition;
	public String endPosition;
	public String passengerName;
	public String passengerPhone;
	public String comment;
	public String couponMinAmount;

	/**
	 * 起点
	 */
	public LocationPoint expectStartPosition;
	/**
	 * 终点
	 */
	public LocationPoint expectArrivePosition;

	/**
	 * 订单完成时间
	 */
	public long arrivalTime;
	/**
	 * 车辆牌照
	 */
	public String vehicleNumber;
	/**
	 * 车辆品牌
	 */
	public String carBrand;
	/**
	 * 车型
	 */
	public String carType;
	/**
	 * Read with optString, so it is an empty string, not null, when color is absent.
	 */
	public String color;
	/**
	 * fromJson defaults this to 2 when car_type_id is missing or null, not to 0.
	 */
	public int carTypeId;
	/**
	 * 派单师傅电话
	 */
	public String driverPhone;
	/**
	 * 派单师傅姓名
	 */
	public String driverName;
	public int carId;
	/**
	 * fromJson assigns this twice from the same score key, and the later write keeps the same
	 * value.
	 */
	public int score;
	public String content;

	/**
	 * Invoice data is read from keys with different names: invoice, receipt_content,
	 * receipt_title, address and postcode.
	 */
	public long invoice;
	public String invoiceContent;
	public String invoiceTitle;
	/**
	 * Filled from the address key.
	 */
	public String invoiceAddress;
	/**
	 * Filled from the postcode key.
	 */
	public String invoiceCode;
	/**
	 * Filled from passenger_session_id.
	 */
	public String sessionId;
	public int unReadNum;
	public String corporateName;
	public float corporateAmount;
	public int timeLimit;
	public int totalLimit;
	/**
	 * First sort key in compareOrder. None of the three factories assign it, so a freshly parsed
	 * order carries 0.
	 */
	public int journeyType;

	/**
	 * Each favor flag is true only when its JSON integer is exactly 1. A value of 2 also yields
	 * false.
	 */
	public boolean favorFm;
	public boolean favorFrontSeat;
	public boolean favorChat;
	public boolean favorSlow;
	public boolean favorAirCondition;
	/**
	 * Read from favor_aromatherapy.
	 */
	public boolean aromatherapy;

	/**
	 * Read with optBoolean, which accepts a JSON boolean or the strings "true" and "false".
	 */
	public boolean isCommented;
	public int commentScore;
	public String commentContent;
	/**
	 * Milliseconds, from comment_time times 1000.
	 */
	public long commentTime;
	public int abnormalMark;

	/**
	 * Fee fields from here down are read by fromJson from Chinese-named keys, such as 订单基本费用 for
	 * this one.
	 */
	public float basicFee;
	public float originTotalFee;
	public float hourFee;
	public float kiloFee;
	public float emptyDriveKilos;
	/**
	 * Read from idle_load_desc, not from a Chinese key like the fee values around it.
	 */
	public String emptyDriveKilosFeeRule;
	public float emptyDriveFee;
	public float airportFee;
	public float nightFee;
	/**
	 * Read as a float from 夜间服务时长.
	 */
	public float nightFeeTime;
	public float overTimeFee;
	public float overKiloFee;
	public float parkingFee;
	public float highspeedFee;
	public float adjustFee;
	// 其他费用
	public float otherFee;
	/**
	 * Read from 订单优惠金额.
	 */
	public float discountFee;
	/**
	 * fromJson reads this from 应付金额. fromJsonWithChannel reads it from pay_amount.
	 */
	public float needPayFee;
	public float cancelOrderPay;
	public float minimumCharge;
	/**
	 * 订单交费状态
	 */
	public int payStatus = 1;

	/**
	 * Unit prices from 时长单价 and 公里单价. The per-minute price below stays a double.
	 */
	public float perHourFee;
	public float perKiloFee;
	public double perMinuteFee;

	// 固定价格
	public int fixedFee;
	/**
	 * True only when 计费单位 equals "分钟" exactly. An absent key gives "", which leaves it false.
	 */
	public boolean isMinuteUnit = false;

	/**
	 * Double from 免费时长. The minute count below is a separate int from 免费分钟.
	 */
	public double freeTimeLength;
	public int freeTimeLengthMinute;
	/**
	 * From 实际超出分钟, defaulting to 0.
	 */
	public int overTimeMinute;
	/**
	 * From 免费公里数.
	 */
	public int freeKilo;
	
	/**
	 * fromJson defaults this to 3600 when 时长粒度 is missing. getInt throws on a non-numeric value,
	 * which ends parsing early.
	 */
	public int granularity;

	/**
	 * Holds the raw driver_photo_id string as received.
	 */
	public String driverHead;

	/**
	 * True only when collect_status is 1.
	 */
	public boolean driverCollected;
	
	public String cancelReason;
	
	public String userClass;
	
	public int collect;
	
	public int isServed;
	
	public boolean isReqExtraFee;

	public boolean isPreAccount;

	/**
	 * From min_cancel_time, 0 when missing.
	 */
	public int minCancelTime;
	public int isBlacked;
	/**
	 * fromJson writes this twice from is_fee_computed with the same result.
	 */
	public int isFeeComputed;
	public String shareUrl;
	/**
	 * Written only through setGoodCommentRate and read only by toString.
	 */
	private int goodCommentRate;
	/**
	 * Filled from CommentTagDetail.parseList with the comment_tags array. optJSONArray passes null
	 * when that key is absent.
	 */
	public ArrayList<CommentTagDetail> commentTags;

	public int productTypeId;
	/**
	 * fromJson takes the type string and falls back to 产品类型 when type is empty or missing.
	 */
	public String type;
	/**
	 * Both times are milliseconds: serverTime comes from the payload and localTime from the device
	 * clock during the same fromJson call, so they can be subtracted directly.
	 */
	public long serverTime;
	public long localTime;
	/**
	 * True only when is_yikoujia is 1.
	 */
	public boolean isYikoujia;
	public int taxiDriverAct;
	public int sfcDriverAct;
	public int orderType;

	public boolean isActivity;

	public String privilegeType;

	/**
	 * A missing key gives different values: fromJson defaults to Integer.MAX_VALUE, while
	 * fromJsonWithChannel defaults to 0.
	 */
	public int flagCommentClosed;
	
	/**
	 * These text fields start as empty strings. None of the factories writes them, and toString
	 * prints them.
	 */
	public String favorFmText="";
	public String favorSlowText="";
	public String favorChatText="";
	public String favorFrontSeatText="";
	public String favorAirConditionText="";
	// 航班号
	public String flightNumber;
	// 航班详情id
	public String flightDataId = "";
	/**
	 * fromMap assigns map.get results directly. A missing key therefore replaces the ""
	 * initializer with null, and the same holds for the neighbouring String fields it sets.
	 */
	public String hasCustomDecision = "";
	public String isNeedManualDispatchText = "";
	/**
	 * Integer form set by fromJson. fromMap stores the same key as text in
	 * isNeedManualDispatchText.
	 */
	public int isNeedManualDispatch;
	// 产品子类id
	public String carTypeIds;
	// 乘客短信
	public String passengerSms = "";
	// 乘客人数
	public String passengerNumber = "";
	// 坐标类型
	public String inCoordType = "";
	/**
	 * fromJson keeps "" for a missing media_id, but fromMap can leave null.
	 */
	public String mediaId = "";
	/**
	 * 筹备时间
	 */
	public long preparation;
	/**
	 * 决策时间
	 */
	public long decisionResponse;

	/**
	 * 评价司机时间
	 */
	public long sfcAssessTime;
	/**
	 * 总时长
	 */
	public int totalTime;
	/**
	 * Set by both JSON factories with optDouble and a default of 0. fromJson also copies the
	 * coordinates into expectStartPosition and expectArrivePosition.
	 */
	public double expectEndLatitude;
	/**
	 * 订单描述
	 */
	private String description;

	/**
	 * fromJson sets this through setFacePay. fromJsonWithChannel writes isFacePayFlag instead.
	 */
	private boolean isFacePay;
	public double expectEndLongitude;
	public double expectStartLongitude;
	/**
	 * Stays null unless fee_data is a non-empty array, so readers need a null check.
	 */
	public ArrayList<FeeItem> feeItems;
	/**
	 * Order id, set only by fromJsonWithChannel.
	 */
	public long orderId;
	/**
	 * Same total_amount key as totalAmountFloat, kept here at double precision.
	 */
	public double orderTotalAmount;
	public int lineId;
	public double expectStartLatitude;
	/**
	 * Milliseconds, from bus_start_time times 1000.
	 */
	public long busStartTime;
	public String startLocation;
	public String endLocation;
	public String lineName;
	public int busTimesId;

	/**
	 * Read with optBoolean from is_pay, false when null.
	 */
	public boolean isPay;
	public int bookingId;
	public String endAddressText;
	public String startAddressText;
	
	/**
	 * From route_status, 0 when missing.
	 */
	public int routeStatus;

	public int seatNumber;
	public int isDeparted;
	/**
	 * Integer from dependable_distance.
	 */
	public int dependableDistance;
	public int businessType;
	/**
	 * The raw expect_start_time in seconds, kept beside expectStartTimeMs, which is that value
	 * times 1000.
	 */
	public long expectStartTimeSeconds;
	/**
	 * Read with optDouble and no fallback, so a missing key leaves NaN here, not 0. Test it with
	 * Double.isNaN.
	 */
	public double driverLongitude;
	public boolean isFacePayFlag;
	public double driverLatitude;
	public String vehicleNumberText;
	public String passengerDisplayName;
	/**
	 * fromJsonWithChannel stores corporate_id here. fromJson and fromMap use corporateId instead.
	 */
	public double corporateIdDouble;
	public boolean isSelected = false;
	public long startTimeMs;
	public long endTimeMs;
	/**
	 * Stays 0 unless fromJsonWithChannel supplies a value.
	 */
	public int channel = 0;
	/**
	 * Set together with serverTime in fromJsonWithChannel, both in milliseconds.
	 */
	public long serverTimeMs;
	/**
	 * Integer reading of the type key. fromJson stores type as a String instead.
	 */
	public int typeValue;
	/**
	 * Both coupon flags are empty strings when missing or null in fromJson.
	 */
	public String canChooseCoupon;
	public String needBindCard;
	/**
	 * These eight coupon strings are set only when fromJson finds a non-null coupon object.
	 * Otherwise they stay null.
	 */
	public String couponNumWithCard;
	public String couponValueWithCard;
	public String couponNumNoCard;
	public String couponValueNoCard;
	public String couponNumOnlyCard;
	public String couponValueOnlyCard;
	public String couponNumBothCard;
	public String couponValueBothCard;
	/**
	 * From total_amount as a float, 0 when missing.
	 */
	public float totalAmountFloat;
	@Override
	public int compareTo(Object another) {
		// The raw Comparable type means any object can be passed in. Anything that is not an
		// OrderEntity throws ClassCastException here.
		OrderEntity order = (OrderEntity) another;
		return compareOrder(order);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Reads the private flag that fromJson sets from is_face_pay > 0. fromJsonWithChannel does not
	 * touch it.
	 */
	public boolean isFacePay() {
		return isFacePay;
	}

	public void setFacePay(boolean facePay) {
		isFacePay = facePay;
	}

	/**
	 * Reads every supported key into locals first and copies them onto the order afterwards. A
	 * JSONException thrown while reading skips most of the copying. For input with a non-numeric
	 * predict_amount, the returned order carries only field initializers plus the values written
	 * directly through setFacePay and setDescription.
	 */
	public static OrderEntity fromJson(JSONObject jObj) {

		OrderEntity order = null;
		if (jObj != null) {
			try {

				// Created before any read, so the catch block can still return this object partly
				// filled instead of null.
				order = new OrderEntity();

				// org.json isNull is true for both a missing key and an explicit JSON null, so
				// each guarded read below falls back in either case.
				String typeindex = jObj.optString("type", "");
				int isAsap = jObj.optInt("is_asap", 0);
				int status = jObj.optInt("status", 0);
				int productTypeId = jObj.optInt("product_type_id", 0);
				String startAddress = jObj.isNull("start_address") ? ""
						: jObj.getString("start_address");
				String endAddress = jObj.isNull("end_address") ? "" : jObj
						.getString("end_address");
				// Timestamps arrive in seconds and are scaled to milliseconds when copied onto the
				// order.
				long expectStartTime = jObj.isNull("expect_start_time") ? 0
						: jObj.optLong("expect_start_time");
				long startTime = jObj.isNull("start_time") ? 0 : jObj
						.optLong("start_time");
				long useLength = jObj.isNull("time_length") ? 0 : jObj
						.optLong("time_length");
				String carBrand = jObj.isNull("car_brand") ? "" : jObj
						.getString("car_brand");
				String vehicleNumber = jObj.isNull("vehicle_number") ? ""
						: jObj.getString("vehicle_number");
				String startPosition = jObj.isNull("start_position") ? "" : jObj.getString("start_position");
				String endPosition = jObj.isNull("end_position") ? "" : jObj.getString("end_position");
				String flightNumber = jObj.isNull("flight_number") ? "" : jObj.getString("flight_number");
				String passengerName = jObj.isNull("passenger_name") ? "" : jObj.getString("passenger_name");
				String passengerPhone = jObj.isNull("passenger_phone") ? "" : jObj.getString("passenger_phone");
				String carType = jObj.isNull("car_type") ? "" : jObj.getString("car_type");
				String comment = jObj.isNull("comment") ? "" : jObj.getString("comment");
				String driverPhone = jObj.isNull("driver_phone") ? "" : jObj.getString("driver_phone");
				String driverName = jObj.isNull("driver_name") ? "" : jObj.getString("driver_name");
				long serviceOrderId = jObj.isNull("service_order_id") ? 0 : jObj.optLong("service_order_id");
				long createTime = jObj.isNull("create_time") ? 0 : jObj.optLong("create_time");
				// getDouble throws JSONException for a value that cannot be read as a number. That
				// jumps straight to the catch block.
				float predictAmount = jObj.isNull("predict_amount") ? 0 : (float) jObj.getDouble("predict_amount");
				float deposit = jObj.isNull("deposit") ? 0 : (float) jObj.getDouble("deposit");
				float predictOriginAmount = jObj.isNull("predict_origin_amount") ? 0 : (float) jObj.getDouble("predict_origin_amount");
				float originAmount = jObj.isNull("origin_amount") ? 0 : (float) jObj.getDouble("origin_amount");
				// The default here is 2 rather than 0.
				int carTypeId = jObj.isNull("car_type_id") ? 2 : jObj.optInt("car_type_id");
				String city = jObj.isNull("city") ? "bj" : jObj.getString("city");
				float payAmount = jObj.isNull("pay_amount") ? 0 :  (float) jObj.getDouble("pay_amount");
				int payAble = jObj.isNull("payable") ? 0 : jObj.optInt("payable");
				float totalDistance = jObj.isNull("total_distance") ? 0 :  (float) jObj.getDouble("total_distance");
				long expectEndTime = jObj.isNull("expect_end_time") ? 0 :  jObj.optLong("expect_end_time");
				long endTime = jObj.isNull("end_time") ? 0 :  jObj.optLong("end_time");
				int carId  = jObj.isNull("car_id") ? 0 :  jObj.optInt("car_id");
				int score =  jObj.isNull("score") ? 0 : jObj.optInt("score");
				String msg = jObj.isNull("msg") ? "" :  jObj.getString("msg");
				long confirmTime =  jObj.isNull("confirm_time") ? 0 : jObj.optLong("confirm_time");
				double expectStartLatitude = jObj.isNull("expect_start_latitude") ? 0 :  jObj.getDouble("expect_start_latitude");
				double expectStartLongitude = jObj.isNull("expect_start_longitude") ? 0 : jObj.getDouble("expect_start_longitude");
				double expectEndLatitude  = jObj.isNull("expect_end_latitude") ? 0 : jObj.getDouble("expect_end_latitude");
				double expectEndLongitude =  jObj.isNull("expect_end_longitude") ? 0 :jObj.getDouble("expect_end_longitude");
				// Read as a double and stored in the double corporateId field.
				double corporateId  = jObj.isNull("corporate_id")? 0 : jObj.getDouble("corporate_id");
				String corporateName =  jObj.isNull("corporate_name") ? "" :jObj.getString("corporate_name");
				float corporateAmount = jObj.isNull("corporate_amount") ? 0 : (float)jObj.getDouble("corporate_amount");
				float minAmount = jObj.isNull("min_amount") ? 0 : (float)jObj.getDouble("min_amount");
				String content = jObj.isNull("user_comment") ? "" : jObj.getString("user_comment");
				int timeLimit = jObj.isNull("time_limit") ? 0 : jObj.optInt("time_limit");			
				int totalLimit = jObj.isNull("total_limit") ? 0 : jObj.optInt("total_limit");
				long arrivalTime = jObj.isNull("arrival_time") ?  0 : jObj.optLong("arrival_time");
				// Becomes useLengthActual after integer division by 60.
				long actualUseTime = jObj.isNull("actual_time_length") ? 0 : jObj.optLong("actual_time_length");				
				long invoice = jObj.isNull("invoice") ? 0 : jObj.optLong("invoice");
				String postCode = jObj.isNull("postcode") ? "" : jObj.getString("postcode");
				String address = jObj.isNull("address") ? "" : jObj.getString("address");
				String receiptTitle = jObj.isNull("receipt_title") ? "" : jObj.getString("receipt_title");
				String receiptContent = jObj.isNull("receipt_content") ? "" : jObj.getString("receipt_content");
				long createdTime = jObj.isNull("create_time") ? 0 : jObj.optLong("create_time");
				long serverTime = jObj.isNull("server_time") ? 0 : jObj.optLong("server_time");
				// Read as an int, then widened into the long couponId field.
				int couponId = jObj.isNull("coupon_member_id") ? 0 : jObj.optInt("coupon_member_id");
				String couponName = jObj.isNull("coupon_name") ? "" : jObj.getString("coupon_name");

				String mediaId = jObj.isNull("media_id") ? "" : jObj.getString("media_id");
                String carTypeIds = jObj.isNull("car_type_ids") ? "" : jObj.getString("car_type_ids");
                int isNeedManualDispatch = jObj.isNull("is_need_manual_dispatch") ? 0 : jObj.optInt("is_need_manual_dispatch");
				int userId = jObj.isNull("user_id") ? 0 : jObj.optInt("user_id");
				int driverId = jObj.isNull("driver_id") ? 0 : jObj.optInt("driver_id");
				String sessionId = jObj.isNull("passenger_session_id") ? "" : jObj.getString("passenger_session_id");
				// The == 1 test makes any other number, including 2, false.
				boolean favor = jObj.isNull("favor_fm") ? false : jObj.optInt("favor_fm") == 1;
				boolean favor_front_seat = jObj.isNull("favor_front_seat") ? false : jObj.optInt("favor_front_seat") == 1;
				boolean favor_chat = jObj.isNull("favor_chat") ? false : jObj.optInt("favor_chat") == 1;
				boolean favor_slow = jObj.isNull("favor_slow") ? false : jObj.optInt("favor_slow") == 1;
				boolean favor_air_condition = jObj.isNull("favor_air_condition") ? false : jObj.optInt("favor_air_condition") == 1;
				boolean aromatherapy = jObj.isNull("favor_aromatherapy") ? false : jObj.optInt("favor_aromatherapy") == 1;
				boolean isYikoujia = jObj.isNull("is_yikoujia") ? false : jObj.optInt("is_yikoujia") == 1;
				// These setters write onto order right away, so their values survive an exception
				// thrown by a later read.
				order.setFacePay(jObj.isNull("is_face_pay") ? false : jObj.optInt("is_face_pay") > 0);
				order.setDescription(jObj.isNull("description") ? "" : jObj.optString("description"));
				// getInt throws on a non-numeric value. A missing value gives 3600.
				int 颗粒度= jObj.isNull("时长粒度") ? 3600 : jObj.getInt("时长粒度");
				float 时间单价 = (float) (jObj.isNull("时长单价") ? 0 : jObj.getDouble("时长单价"));
				float 公里单价 = (float) (jObj.isNull("公里单价") ? 0 : jObj.getDouble("公里单价"));
				double 分钟单价 = (double) (jObj.isNull("分钟单价") ? 0 : jObj.getDouble("分钟单价"));
				String headPhotoId = jObj.isNull("driver_photo_id") ? "" : jObj.getString("driver_photo_id");
				boolean driverCollected = jObj.isNull("collect_status") ? false : jObj.optInt("collect_status") == 1;
                // optBoolean also accepts the strings "true" and "false".
                boolean isCommented = jObj.isNull("is_commented") ? false : jObj.optBoolean("is_commented");
                int commentScore = jObj.isNull("comment_score") ? 0 : jObj.optInt("comment_score");
                // Same score key as the earlier read. Its value is written last, at the
                // comment-score assignments.
                int score2 = jObj.isNull("score") ? 0 : jObj.optInt("score");
                String commentContent = jObj.isNull("comment_content") ? "" : jObj.getString("comment_content");
                long commentTime = jObj.isNull("comment_time") ? 0 : jObj.optLong("comment_time");
                int abnormalMark = jObj.isNull("abnormal_mark") ? 0 : jObj.optInt("abnormal_mark");
				float 订单基本费用 = (float) (jObj.isNull("订单基本费用") ? 0 : jObj
						.getDouble("订单基本费用"));
				float 订单原始金额 = (float) (jObj.isNull("订单原始金额") ? 0 : jObj
						.getDouble("订单原始金额"));
				float 超时费 = (float) (jObj.isNull("超时费") ? 0 : jObj
						.getDouble("超时费"));
				float 时租费 = (float) (jObj.isNull("时租费") ? 0 : jObj
						.getDouble("时租费"));
				float 超公里费 = (float) (jObj.isNull("超公里费") ? 0 : jObj
						.getDouble("超公里费"));
				float 公里费 = (float) (jObj.isNull("公里费") ? 0 : jObj
						.getDouble("公里费"));
				float 空驶公里 = (float) (jObj.isNull("空驶公里") ? 0 : jObj
						.getDouble("空驶公里"));
				String 空驶公里费规则 = jObj.optString("idle_load_desc", "");
				float 空驶费 = (float) (jObj.isNull("空驶费") ? 0 : jObj
						.getDouble("空驶费"));
				float 机场服务费 = (float) (jObj.isNull("机场服务费") ? 0 : jObj
						.getDouble("机场服务费"));
				float 夜间服务费 = (float) (jObj.isNull("夜间服务费") ? 0 : jObj
						.getDouble("夜间服务费"));
				float 夜间服务时长 = (float) (jObj.isNull("夜间服务时长") ? 0 : jObj
						.getDouble("夜间服务时长"));
				float 停车费 = (float) (jObj.isNull("停车费") ? 0 : jObj
						.getDouble("停车费"));
				float 高速费 = (float) (jObj.isNull("高速费") ? 0 : jObj
						.getDouble("高速费"));
				float 其它费用 = jObj.isNull("其他费用") ? 0 : (float) jObj.getDouble("其他费用");
				float 调整费用 = (float) (jObj.isNull("调整费用") ? 0 : jObj
						.getDouble("调整费用"));
				float 订单优惠金额 = (float) (jObj.isNull("订单优惠金额") ? 0 : jObj
						.getDouble("订单优惠金额"));
				float 应付金额 = (float) (jObj.isNull("应付金额") ? 0 : jObj
						.getDouble("应付金额"));
				float 取消订单金额 = (float) (jObj.isNull("取消订单金额") ? 0 : jObj
						.getDouble("取消订单金额"));
				float 最小消费金额 = (float) (jObj.isNull("最小消费金额") ? 0 : jObj
						.getDouble("最小消费金额"));
				// Written straight onto the order with optDouble defaults, so bad values give 0
				// without throwing.
				order.realTotalAmount = (float) jObj.optDouble("实际消费金额",0);
				order.realPaymentKilos = (float) jObj.optDouble("实际计费公里数",0);
				order.realPaymentMinutes = (float) jObj.optDouble("实际计费分钟",0);
				order.feeDesc = jObj.optString("fee_desc");
				int pay_status = jObj.isNull("pay_status") ? 0 : jObj
						.optInt("pay_status");
				String 产品类型 = jObj.isNull("产品类型") ? "" : jObj
						.getString("产品类型");
				int 固定价格 = jObj.isNull("固定价格") ? 0 : jObj.optInt("固定价格");
				double 免费时长 = jObj.isNull("免费时长") ? 0 : jObj.optDouble("免费时长");
				int 免费公里数 = jObj.isNull("免费公里数") ? 0 : jObj.optInt("免费公里数");
	            int min_cancel_time = jObj.isNull("min_cancel_time")? 0 : jObj.optInt("min_cancel_time");
				// Exact string match, so any other unit text leaves isMinuteUnit false.
				boolean isMinuteUnit = "分钟" .equals(jObj.optString("计费单位", ""));
				int freeTimeLengthMinute = jObj.optInt("免费分钟", 0);
				int overTimeMinute = jObj.optInt("实际超出分钟", 0 );
				// optInt with no explicit default gives 0 when missing or non-numeric.
				int is_blacked = jObj.optInt("is_blacked");
				int isFeeComputed = jObj.optInt("is_fee_computed");
				String color = jObj.optString("color");
				order.shareUrl = jObj.optString("share_url");
				order.isFeeComputed = isFeeComputed;
				order.color = color;
				order.isBlacked = is_blacked;
				order.isMinuteUnit = isMinuteUnit;
				order.freeTimeLengthMinute = freeTimeLengthMinute;
				order.overTimeMinute = overTimeMinute;
				// Missing or null good_comment_rate gives 0.
				order.setGoodCommentRate(jObj.isNull("good_comment_rate") ? 0 : jObj.optInt("good_comment_rate"));
				order.commentTags = CommentTagDetail.parseList(jObj.optJSONArray("comment_tags"));
				// Falls back to "优惠金额" when privilege_type is absent.
				order.privilegeType = jObj.optString("privilege_type", "优惠金额");
	            order.fixedFee = 固定价格;
	            order.freeKilo = 免费公里数;
	    		order.freeTimeLength = 免费时长;
	    		order.otherFee = 其它费用;
	    		order.overKiloFee = 超公里费;
	    		order.overTimeFee = 超时费;
	    		order.isYikoujia = isYikoujia;
	    		order.driverId = driverId;
	    		order.userId = userId;
	    		order.sessionId = sessionId;
	    		order.isAsap = isAsap > 0;
	    		// Integer division. For example, an actual_time_length of 3599 gives 59.
	    		order.useLengthActual = actualUseTime / 60;
	    		order.carTypeId = carTypeId;
	    		order.carBrand = carBrand;
	    		order.vehicleNumber = vehicleNumber;
	    		order.startAddress = startAddress;
	    		order.endAddress = endAddress;
				// A non-empty type string wins. Otherwise 产品类型, which may itself be "".
				order.type = "".equals(typeindex)?产品类型:typeindex;
	    		order.status = status;
	    		// Seconds to milliseconds. For example, 1,500,000,000 becomes 1,500,000,000,000.
	    		// The long multiply keeps this far from overflow.
	    		order.expectStartTimeMs = expectStartTime * 1000;
	    		order.startTime = startTime * 1000;
	    		order.expectEndTime = expectEndTime * 1000;
	    		order.endTime = endTime * 1000;
	    		// time_length is scaled by 1000 here. fromMap stores it without scaling.
	    		order.useLength = useLength * 1000;
	    		order.startPosition = startPosition;
	    		order.endPosition = endPosition;
                order.flightNumber = flightNumber;
	    		order.passengerName = passengerName;
	    		order.passengerPhone = passengerPhone;
	    		order.carType = carType;
	    		order.comment = comment;
	    		order.driverPhone = driverPhone;
	    		order.serviceOrderId =serviceOrderId;
	    		order.createTime = createTime * 1000;
	    		order.predictAmount = predictAmount;
	    		order.deposit = deposit;
	    		order.predictOriginAmount = predictOriginAmount;
	    		order.originAmount = originAmount;
	    		order.city = city;
	    		order.payAmount = payAmount;
	    		order.payAble = payAble;
	    		order.totalDistance = totalDistance;
	    		order.carId = carId;
	    		order.msg = msg;
	    		order.confirmTime = confirmTime*1000;
	    		order.corporateAmount = corporateAmount;
	    		order.productTypeId = productTypeId;
	    		// Pairs with the device time captured on the next line.
	    		order.serverTime = serverTime * 1000;
	    		order.localTime = System.currentTimeMillis();
	    		order.granularity = 颗粒度;
				// LocationPoint takes latitude first, then longitude.
				LocationPoint expectStartLocationPoint = new LocationPoint(
						expectStartLatitude, expectStartLongitude);
				LocationPoint expectEndLocationPoint  = new LocationPoint(
						expectEndLatitude, expectEndLongitude);
	    		order.expectStartPosition = expectStartLocationPoint;
	    		order.expectArrivePosition = expectEndLocationPoint;
	    		order.corporateId = corporateId;
	    		order.corporateName = corporateName;
	    		order.driverName = driverName;
	    		order.minAmount = minAmount;
                order.score = score;
                order.content = content;
                order.timeLimit = timeLimit;
                order.totalLimit = totalLimit;
                // Stored exactly as received, unlike the other timestamps, which are multiplied by
                // 1000.
                order.arrivalTime = arrivalTime ;
                order.invoice = invoice;
                // Maps postcode to invoiceCode and address to invoiceAddress.
                order.invoiceCode = postCode;
                order.invoiceAddress = address;
                order.invoiceContent = receiptContent;
                order.invoiceTitle = receiptTitle;
				order.mediaId = mediaId;
                // Int from coupon_member_id widened to long. couponMemberIdText keeps the same key
                // as text.
                order.couponId = couponId;
                order.couponName = couponName;
                order.couponFaceValue = jObj.isNull("coupon_facevalue") ? "" : jObj.optString("coupon_facevalue");
                order.couponMemberIdText = jObj.isNull("coupon_member_id") ? "" : jObj.optString("coupon_member_id");
                order.couponType = jObj.isNull("coupon_type") ? "" : jObj.optString("coupon_type");
                order.carTypeIds = carTypeIds;
                order.isNeedManualDispatch = isNeedManualDispatch;
				order.favorFm = favor;
				order.favorFrontSeat = favor_front_seat;
				order.favorChat = favor_chat;
				order.favorSlow = favor_slow;
				order.favorAirCondition = favor_air_condition;
				order.aromatherapy = aromatherapy;
	    		order.perHourFee = 时间单价; 
	    		order.perKiloFee = 公里单价; 
	    		order.perMinuteFee = 分钟单价; 
	    		// The raw driver_photo_id string becomes driverHead.
	    		order.setDriverHead(headPhotoId); 
	    		order.isCommented = isCommented; 
	    		order.driverCollected = driverCollected;
	    		order.commentScore = commentScore;
	    		// Overwrites the score assigned a few lines earlier with the same key's value.
	    		order.score = score2;
	    		order.commentContent = commentContent;
	    		// Seconds to milliseconds.
	    		order.commentTime = commentTime * 1000;
	    		order.abnormalMark = abnormalMark;
	    		order.originTotalFee = 订单原始金额;
	    		order.basicFee = 订单基本费用;
	    		order.hourFee = 时租费;
	    		order.kiloFee = 公里费; 
	    		order.emptyDriveKilos = 空驶公里;  
	    		order.emptyDriveKilosFeeRule = 空驶公里费规则;
	    		order.emptyDriveFee = 空驶费;
	    		order.airportFee = 机场服务费;
	    		order.nightFee = 夜间服务费; 
	    		order.nightFeeTime = 夜间服务时长;  
	    		order.parkingFee = 停车费;
	    		order.highspeedFee = 高速费;  
	    		order.adjustFee = 调整费用;
	    		order.discountFee = 订单优惠金额;
	    		order.needPayFee = 应付金额;
	    		order.cancelOrderPay = 取消订单金额; 
	    		order.minimumCharge = 最小消费金额;
	    		order.payStatus = pay_status;
	    		order.minCancelTime = min_cancel_time;
				// No fallback given, so a missing coordinate is NaN.
				order.driverLongitude = jObj.optDouble("driver_longitude");
				order.driverLatitude = jObj.optDouble("driver_latitude");
				// Same keys as vehicleNumber and passengerName, but optString yields "" instead of
				// going through the isNull default.
				order.vehicleNumberText = jObj.optString("vehicle_number");
				order.passengerDisplayName = jObj.optString("passenger_name");
				// Unscaled seconds, unlike expectStartTimeMs.
				order.expectStartTimeSeconds = jObj.optLong("expect_start_time");
				order.totalTime = jObj.optInt("total_time");
				order.isDeparted = jObj.optInt("is_departed");
				order.isFeeComputed = jObj.optInt("is_fee_computed");
				// Integer.MAX_VALUE marks a missing flag in this factory.
				order.flagCommentClosed = jObj.optInt("flag_comment_closed", Integer.MAX_VALUE);
				// Same coordinates as the LocationPoint objects above, kept as plain doubles.
				order.expectStartLatitude = jObj.optDouble("expect_start_latitude", 0);
				order.expectStartLongitude = jObj.optDouble("expect_start_longitude", 0);
				order.expectEndLatitude = jObj.optDouble("expect_end_latitude", 0);
				order.expectEndLongitude = jObj.optDouble("expect_end_longitude", 0);
				// areaCode comes from airport_code here. fromMap reads area_code instead.
				order.areaCode = jObj.isNull("airport_code") ? "" :jObj.optString("airport_code");
				order.businessType = jObj.optInt("business_type");
				order.canChooseCoupon = jObj.isNull("can_choose_coupon") ? "" : jObj.optString("can_choose_coupon");
				order.needBindCard = jObj.isNull("need_bind_card") ? "" : jObj.optString("need_bind_card");
				if(!jObj.isNull("coupon")){
				    // getJSONObject throws JSONException when coupon is not an object. The catch
				    // block then returns the order with everything above already set.
				    JSONObject  jsonObject = jObj.getJSONObject("coupon");
                    order.couponNumWithCard = jsonObject.isNull("num_with_card") ? "" : jsonObject.optString("num_with_card");
                    order.couponValueWithCard = jsonObject.isNull("value_with_card") ? "" : jsonObject.optString("value_with_card");
                    order.couponNumNoCard = jsonObject.isNull("num_no_card") ? "" : jsonObject.optString("num_no_card");
                    order.couponValueNoCard = jsonObject.isNull("value_no_card") ? "" : jsonObject.optString("value_no_card");
                    order.couponNumOnlyCard = jsonObject.isNull("num_only_card") ? "" : jsonObject.optString("num_only_card");
                    order.couponValueOnlyCard = jsonObject.isNull("value_only_card") ? "" : jsonObject.optString("value_only_card");
                    order.couponNumBothCard = jsonObject.isNull("num_both_card") ? "" : jsonObject.optString("num_both_card");
                    order.couponValueBothCard = jsonObject.isNull("value_both_card") ? "" : jsonObject.optString("value_both_card");
                }
				order.totalAmountFloat = (float) (jObj.isNull("total_amount") ? 0 : jObj.optDouble("total_amount"));
	    		// optJSONArray gives null for a missing or non-array value, and feeItems then
	    		// stays null.
	    		JSONArray array = jObj.optJSONArray("fee_data");
	    		if(array!=null&& array.length()>0){
	    			order.feeItems = new ArrayList<FeeItem>();
	    			for(int i=0;i<array.length();i++){
	    				// Each element becomes a FeeItem in array order.
	    				JSONObject jo = array.optJSONObject(i);
	    				order.feeItems.add(new FeeItem(jo));
	    			}
	    		}
			} catch (JSONException e) {
				// Logs the exception and falls through, so the caller receives the partly filled
				// order, not null.
				e.printStackTrace();
				LogUtils.error("order", e.getMessage());
			}
		}
		// Null only when jObj was null.
		return order;
	}

	/**
	 * 先按行程类型升序排，类型相同时（类型2除外）按预计开始时间降序排
	 */
	public int compareOrder(OrderEntity another) {
		// Starts at 1, so any case not matched below sorts this order after the other one.
		int result = 1;
		// A smaller journeyType always comes first, whatever the start times are.
		if (this.journeyType < another.journeyType) {
			result = -1;
		} else if (this.journeyType == another.journeyType) {
			// Orders of journeyType 2 compare equal to each other, keeping no time order among
			// them.
			if (this.journeyType == 2) {
				result = 0;
			} else {
				// A later start sorts earlier. For example, start times of 2000 and 1000 give -1,
				// so the 2000 order comes first.
				if (this.expectStartTimeMs > another.expectStartTimeMs) {
					result = -1;
				} else if (this.expectStartTimeMs == another.expectStartTimeMs) {
					result = 0;
				}
			}
		}
		return result;
	}

	/**
	 * Builds an order from string parameters. It is not wrapped in a try, so a non-numeric value
	 * for product_type_id, corporate_id, start_time or a coordinate throws NumberFormatException
	 * to the caller.
	 */
	public static OrderEntity fromMap(Map<String, String> map){

		OrderEntity order = new OrderEntity();
		// Missing keys fall back to "" or "0" before parsing.
		order.city = map.get("city") == null ? "" : map.get("city");
		// True only for the exact string "1".
		order.isAsap = "1".equals(map.get("is_asap") == null ? "0" : map.get("is_asap")) ;
		// An empty or missing product_type_id gives 0. Any other text goes to Integer.valueOf.
		order.productTypeId = "".equals(map.get("product_type_id") == null ? "" : map.get("product_type_id")) ? 0 : Integer
				.valueOf(map.get("product_type_id") == null ? "" : map
						.get("product_type_id"));
		// When CommonUtils.hasEmptyValue accepts the text, the length becomes 1. Otherwise it is
		// parsed as a double and truncated to long, so "2.7" becomes 2. The value is not scaled to
		// milliseconds.
		order.useLength = (long) (CommonUtils
				.hasEmptyValue(map.get("time_length") == null ? "0" : map
						.get("time_length")) ? 1
				: Double.valueOf(map.get("time_length") == null ? "0" : map
						.get("time_length")));
		// Defaults to "0" here, where fromJson defaults to "".
		order.areaCode = map.get("area_code") == null ? "0" : map.get("area_code");
		// Double.valueOf rejects an empty string, so corporate_id must be missing or numeric.
		order.corporateId = Double
				.valueOf(map.get("corporate_id") == null ? "0" : map
						.get("corporate_id"));
		// Taken as given, with no multiply by 1000 as in the JSON factories.
		order.expectStartTimeMs = Long.valueOf(map.get("start_time") == null ? "0" : map
				.get("start_time"));

		String expectStartLongitude_str = map.get("start_lng") == null ? "0"
				: map.get("start_lng");
		String expectStartLatitude_str = map.get("start_lat") == null ? "0" : map
				.get("start_lat");
		// Start coordinates are parsed without the empty-string replacement applied to the end
		// coordinates, so an empty start_lat throws.
		LocationPoint expectStartPosition = new LocationPoint(
				Double.valueOf(expectStartLatitude_str),
				Double.valueOf(expectStartLongitude_str));

		String expectEndLongitude_str = map.get("end_lng")== null ? "0"
				: map.get("end_lng");
		String expectEndLatitude_str = map.get("end_lat") == null ? "0"
				: map.get("end_lat");
		String startPosition = map.get("from_pos") == null ?"" : map
				.get("from_pos");
		String endPosition = map.get("to_pos") == null ?"" : map
				.get("to_pos");
		// End coordinates turn "" into "0" before parsing.
		expectEndLongitude_str = "".equals(expectEndLongitude_str) ? "0"
				: expectEndLongitude_str;
		expectEndLatitude_str = "".equals(expectEndLatitude_str) ? "0"
				: expectEndLatitude_str;

		LocationPoint expectArrivePosition = new LocationPoint(
				Double.valueOf(expectEndLatitude_str),
				Double.valueOf(expectEndLongitude_str));

		order.expectStartPosition = expectStartPosition;
		order.expectArrivePosition = expectArrivePosition;
		
		// Raw map.get results. Each becomes null when its key is missing.
		order.startAddress = map.get("start_address");
		order.endAddress = map.get("end_address");
		order.mediaId = map.get("media_id");
		order.flightNumber = map.get("flight_number");
		order.flightDataId = map.get("flight_data_id");
		order.hasCustomDecision = map.get("has_custom_decision");
		order.isNeedManualDispatchText = map.get("is_need_manual_dispatch");
		order.carTypeIds = map.get("car_type_ids");

		order.passengerSms = map.get("passenger_sms");
		order.passengerName = map.get("passenger_name");
		order.passengerPhone =map.get("passenger_phone");
		order.passengerNumber = map.get("passenger_number");
		order.msg =map.get("msg");
		order.inCoordType =map.get("in_coord_type");
		
		// Empty or missing coupon_member_id becomes "0" before Long.valueOf.
		order.couponId = Long.valueOf(CommonUtils.hasEmptyValue(map.get("coupon_member_id") == null ? "0" : map
				.get("coupon_member_id")) ? "0" : map.get("coupon_member_id") == null ? "0" : map.get("coupon_member_id"));

		order.startPosition = startPosition;
		order.endPosition = endPosition;
		
		return order;
	}
	
	public void setGoodCommentRate(int rate) {
		this.goodCommentRate = rate;
	}

	public String getDriverHead() {
		return driverHead;
	}

	public void setDriverHead(String headUrl) {
		this.driverHead = headUrl;
	}

	/**
	 * Written by all three factories from different keys: area_code in fromMap and airport_code in
	 * fromJson.
	 */
	public String areaCode;

	@Override
	public String toString() {
		// Prints the label BOrderEntity with a mix of camelCase and snake_case field names. It
		// also reads the private fields, including isChecked, description and goodCommentRate.
		return "BOrderEntity [commentSuccessEntities="
				+ commentTags + ", area_code=" + areaCode + ", productTypeId="
				+ productTypeId + ", type=" + type + ", isAsap=" + isAsap
				+ ", status=" + status + ", useLength=" + useLength
				+ ", useLengthActual=" + useLengthActual + ", expectEndTime="
				+ expectEndTime + ", startTime=" + startTime + ", endTime="
				+ endTime + ", msg=" + msg + ", confirmTime=" + confirmTime
				+ ", expectStartPostion=" + expectStartPosition
				+ ", expectArrivePostion=" + expectArrivePosition
				+ ", arrivalTime=" + arrivalTime + ", vehicleNumber="
				+ vehicleNumber + ", carBrand=" + carBrand + ", carType="
				+ carType + ", carTypeId=" + carTypeId + ", driverPhone="
				+ driverPhone + ", driverName=" + driverName + ", carId="
				+ carId + ", score=" + score + ", content=" + content
				+ ", driverId=" + driverId + ", taxiDriverId=" + taxiDriverId
				+ ", realTotalAmount=" + realTotalAmount + ", realPaymentKilos="
				+ realPaymentKilos + ", realPaymentMinutes=" + realPaymentMinutes
				+ ", predictAmount=" + predictAmount + ", deposit=" + deposit
				+ ", predictOriginAmount=" + predictOriginAmount
				+ ", originAmount="
				+ originAmount + ", payAmount=" + payAmount
				+ ", totalDistance=" + totalDistance + ", minAmount="
				+ minAmount + ", payAble=" + payAble + ", invoice=" + invoice
				+ ", invoiceContent=" + invoiceContent + ", invoiceTitle="
				+ invoiceTitle + ", invoiceAddress=" + invoiceAddress
				+ ", invoiceCode=" + invoiceCode + ", sessionId=" + sessionId
				+ ", unReadNum=" + unReadNum + ", corporateId=" + corporateId
				+ ", corporateName=" + corporateName + ", corporateAmount="
				+ corporateAmount + ", timeLimit=" + timeLimit
				+ ", totalLimit=" + totalLimit + ", couponId=" + couponId
				+ ", couponName=" + couponName
				+ ", flightNumber=" + flightNumber + ", mediaId=" + mediaId
				+ ", carTypeIds=" + carTypeIds
				+ ", isNeedManualDispatch=" + isNeedManualDispatch
				+ ", journeyType=" + journeyType + ", userId=" + userId
				+ ", favorFM=" + favorFm + ", favorFront="
				+ favorFrontSeat + ", favorChat=" + favorChat + ", favorSlow="
				+ favorSlow + ", favorAirCondition="
				+ favorAirCondition + ", aromatherapy=" + aromatherapy
				+ ", perHourFee=" + perHourFee + ", perKiloFee="
				+ perKiloFee + ", fixedFee=" + fixedFee
				+ ", isMinuteUnit=" + isMinuteUnit + ", freeTimeLength="
				+ freeTimeLength + ", freeTimeLengthMinute="
				+ freeTimeLengthMinute + ", ovalTimeMinute=" + overTimeMinute
				+ ", freeKilo=" + freeKilo + ", granularity=" + granularity
				+ ", driverHead=" + driverHead + ", driverCollected="
				+ driverCollected + ", isCommented=" + isCommented
				+ ", commentScore=" + commentScore + ", commentContent="
				+ commentContent + ", commentTime=" + commentTime
				+ ", abnormalMark=" + abnormalMark + ", basicFee=" + basicFee
				+ ", originTotalFee=" + originTotalFee + ", hourFee="
				+ hourFee + ", kiloFee=" + kiloFee + ", emptyDriveKilos="
				+ emptyDriveKilos + ", emptyDriveKilosFeeRule=" + emptyDriveKilosFeeRule
				+ ", emptyDriveFee=" + emptyDriveFee + ", airportFee="
				+ airportFee + ", nightFee=" + nightFee + ", nightFeeTime="
				+ nightFeeTime + ", overTimeFee=" + overTimeFee
				+ ", overKiloFee=" + overKiloFee + ", parkingFee="
				+ parkingFee + ", highspeedFee=" + highspeedFee
				+ ", adjustFee=" + adjustFee + ", otherFee=" + otherFee
				+ ", discountFee=" + discountFee + ", needPayFee="
				+ needPayFee + ", cancelOrderPay=" + cancelOrderPay
				+ ", minimumCharge=" + minimumCharge + ", payStatus="
				+ payStatus + ", serverTime=" + serverTime + ", localTime="
				+ localTime + ", cancel_reason=" + cancelReason
				+ ", user_class=" + userClass + ", collect=" + collect
				+ ", isServed=" + isServed + ", isReqExtraFee="
				+ isReqExtraFee + ", isPreAccount=" + isPreAccount
				+ ", min_cancel_time=" + minCancelTime + ", is_yikoujia="
				+ isYikoujia + ", taxi_driver_act=" + taxiDriverAct + ", sfc_driver_act=" + sfcDriverAct
				+ ", order_type=" + orderType + ", is_activity=" + isActivity
				+ ", is_facepay=" + isFacePay
				+ ", description=" + description
				+ ", privilege_type=" + privilegeType
				+ ", good_comment_rate=" + goodCommentRate
				+ ", isChecked=" + isChecked
				+ ", favor_fm=" + favorFmText
				+ ", favor_slow=" + favorSlowText
				+ ", favor_chat=" + favorChatText
				+ ", favor_front_seat=" + favorFrontSeatText
				+ ", favor_air_condition=" + favorAirConditionText
				+ ", flight_data_id=" + flightDataId
				+ ", has_custom_decision=" + hasCustomDecision
				+ ", is_need_manual_dispatch=" + isNeedManualDispatchText
				+ ", passenger_sms=" + passengerSms
				+ ", passenger_number=" + passengerNumber
				+ ", in_coord_type=" + inCoordType
				+ ", preparation=" + preparation
				+ ", decision_response=" + decisionResponse
				+ ", sfc_assess_time=" + sfcAssessTime

				+ "]";
	}


	/**
	 * Both set only by fromJsonWithChannel, from car_brand and plate.
	 */
	public String carBrandText;
	public String plate;

	/**
	 * Fills a smaller set of fields, writing directly onto the order as it goes. Any Exception is
	 * caught, so the returned object keeps every field written before the failing read.
	 */
	public static OrderEntity fromJsonWithChannel(JSONObject jObj, int channel) {
		OrderEntity order = null;
		if (jObj != null) {
			try {

				order = new OrderEntity();
				// Set first so the order carries the channel even if parsing stops early.
				order.channel = channel;

				// Any positive is_asap counts as true, not only 1.
				order.isAsap = jObj.optInt("is_asap", 0) > 0;
				// Integer reading of type. fromJson keeps the string form in the type field.
				order.typeValue = jObj.isNull("type") ? 0 : jObj.optInt("type");
				order.serviceOrderId = jObj.isNull("service_order_id") ? 0 : jObj.optLong("service_order_id");
				// Seconds scaled to milliseconds. This factory writes startTimeMs, not startTime.
				order.startTimeMs = 1000 * (jObj.isNull("start_time") ? 0 : jObj.optLong("start_time"));
				order.endTimeMs = 1000 * (jObj.isNull("end_time") ? 0 : jObj.optLong("end_time"));
				order.startAddressText = jObj.isNull("start_address") ? "" : jObj.optString("start_address");
				order.endAddressText = jObj.isNull("end_address") ? "" : jObj.optString("end_address");
				String startPosition = jObj.isNull("start_position") ? "" : jObj.getString("start_position");
				String endPosition = jObj.isNull("end_position") ? "" : jObj.getString("end_position");
				order.startPosition = startPosition;
				order.endPosition = endPosition;
				order.city = jObj.isNull("city") ? "" : jObj.optString("city");
				order.carBrandText = jObj.isNull("car_brand") ? "" : jObj.optString("car_brand");
				order.plate = jObj.isNull("plate") ? "" : jObj.optString("plate");
				order.totalAmountFloat = (float) (jObj.isNull("total_amount") ? 0 : jObj.optDouble("total_amount"));
				order.status = jObj.isNull("status") ? 0 : jObj.optInt("status");
				order.score = jObj.isNull("score") ? 0 : jObj.optInt("score");
				// Despite its name, this holds seconds until it is multiplied below.
				long serviceTimeMs = jObj.isNull("server_time") ? 0 : jObj.optLong("server_time");

				// Both fields receive the same millisecond value.
				order.serverTimeMs = serviceTimeMs * 1000;
				order.serverTime = serviceTimeMs * 1000;
				order.expectStartTimeMs = 1000 * (jObj.isNull("expect_start_time") ? 0 : jObj.optLong("expect_start_time"));


				order.expectStartLatitude = jObj.optDouble("expect_start_latitude", 0);
				order.expectStartLongitude = jObj.optDouble("expect_start_longitude", 0);
				order.expectEndLatitude = jObj.optDouble("expect_end_latitude", 0);
				order.expectEndLongitude = jObj.optDouble("expect_end_longitude", 0);
				// optBoolean accepts a JSON boolean or "true" and "false" strings.
				order.isPay = jObj.isNull("is_pay") ? false : jObj.optBoolean("is_pay");
        		order.driverPhone = jObj.isNull("driver_phone") ? "" : jObj.getString("driver_phone");
				order.payStatus = jObj.isNull("pay_status") ? 0 : jObj.optInt("pay_status");
				order.productTypeId = jObj.isNull("product_type_id") ? 0 : jObj.optInt("product_type_id");
        		order.abnormalMark = jObj.isNull("abnormal_mark") ? 0 : jObj.optInt("abnormal_mark");
				order.driverId = jObj.isNull("driver_id") ? 0 : jObj.optInt("driver_id");
				order.originAmount = jObj.isNull("origin_amount") ? 0 : (float) jObj.getDouble("origin_amount");
				// pay_amount goes into needPayFee here, while fromJson puts it into payAmount.
				order.needPayFee = (float) (jObj.isNull("pay_amount") ? 0 : jObj.getDouble("pay_amount"));
                // Any positive is_face_pay gives true.
                order.isFacePayFlag = jObj.isNull("is_face_pay") ? false : jObj.optInt("is_face_pay") > 0;
				order.setDescription(jObj.isNull("description") ? "" : jObj.optString("description"));

				// optDouble with a default of 0, so a missing corporate_id gives 0.
				order.corporateIdDouble = jObj.optDouble("corporate_id", 0);
				order.passengerPhone = jObj.optString("passenger_phone");

				// Missing coordinates give NaN, as in fromJson.
				order.driverLongitude = jObj.optDouble("driver_longitude");
				order.driverLatitude = jObj.optDouble("driver_latitude");
				order.vehicleNumberText = jObj.optString("vehicle_number");
				order.passengerDisplayName = jObj.optString("passenger_name");
				order.expectStartTimeSeconds = jObj.optLong("expect_start_time");
				order.totalTime = jObj.optInt("total_time");
				order.isDeparted = jObj.optInt("is_departed");
				order.isFeeComputed = jObj.optInt("is_fee_computed");
				// Same raw driver_photo_id string as in fromJson, assigned without the setter.
				order.driverHead = jObj.isNull("driver_photo_id") ? "" : jObj.getString("driver_photo_id");

				order.carBrand = jObj.isNull("car_brand") ? "" : jObj.getString("car_brand");
				order.color = jObj.optString("color");
				order.driverName = jObj.isNull("driver_name") ? "" :jObj.getString("driver_name");
				order.isCommented = jObj.isNull("is_commented") ? false : jObj.optBoolean("is_commented");


				// Defaults to 0 here, where fromJson defaults to Integer.MAX_VALUE.
				order.flagCommentClosed = jObj.optInt("flag_comment_closed");

				order.dependableDistance = jObj.optInt("dependable_distance");
				order.businessType = jObj.optInt("business_type");

				// optLong gives 0 for a missing key, so this is 0 or milliseconds.
				order.expectEndTime = 1000 * (jObj.optLong("expect_end_time"));
				order.seatNumber = jObj.isNull("seat_number") ? 0 : jObj.optInt("seat_number");
				order.busStartTime = 1000 * (jObj.isNull("bus_start_time") ? 0 : jObj.optLong("bus_start_time"));
				order.startLocation = jObj.isNull("start_location") ? "" : jObj.optString("start_location");
				order.endLocation = jObj.isNull("end_location") ? "" : jObj.optString("end_location");
				order.lineName = jObj.isNull("line_name") ? "" : jObj.optString("line_name");

				order.orderId = jObj.isNull("order_id") ? 0 : jObj.optLong("order_id");
				// Same key as totalAmountFloat, stored as a double.
				order.orderTotalAmount = jObj.isNull("total_amount") ? 0.0 : jObj.optDouble("total_amount");

				order.lineId = jObj.isNull("line_id") ? 0 : jObj.optInt("line_id");
				order.bookingId = jObj.isNull("booking_id") ? 0 : jObj.optInt("booking_id");
				order.busTimesId = jObj.isNull("bus_times_id") ? 0 : jObj.optInt("bus_times_id");
				order.routeStatus = jObj.isNull("route_status") ? 0 : jObj.optInt("route_status");

			} catch (Exception e) {
				// Logs and continues to return the partial order. Runtime exceptions are caught
				// here too, not only JSONException.
				e.printStackTrace();
				LogUtils.error("order", e.getMessage());
			}
		}
		// Null only when jObj was null.
		return order;
	}

	/**
	 * fromJson reads corporate_id as a double, and fromMap parses it with Double.valueOf.
	 */
	public double corporateId;
	private boolean isChecked = false;
	/**
	 * Long so fromMap can hold the Long.valueOf result. fromJson widens an int into it.
	 */
	public long couponId;
	public String couponName;
	public String couponType;
	/**
	 * Strings from coupon_facevalue and coupon_type, "" when null in fromJson.
	 */
	public String couponFaceValue;
	public String couponMemberIdText;
	public HashMap<String, String> paramMap;
}
