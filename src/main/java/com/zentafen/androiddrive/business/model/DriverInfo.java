/*
 * Stores a driver's profile and rate data and builds it from two sources: a DriverInfo2 plus an id
 * string, or the items of a JSON array. For the JSON source, a type code chooses the key layout.
 * The private fields start at zero or empty values and change only through the setters. Both
 * builders leave a field at its default when the source has no usable value for it. The
 * constructor does this when a number fails to parse, and fromJsonArray does it for a key that is
 * missing or JSON null.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机信息
 * */
public class DriverInfo implements Serializable {
	/** 司机ID */
	private int driverId = 0;
	/** 字符串形式的司机编号 */
	private String driverNo;
	/** 司机姓名 */
	private String driverName = "";
	/** 照片ID */
	private String photoId = "";
	/** 星级	　*/
	private int starLevel = 0;
	/** 接单量 */
	private int serviceTimes = 0;
	/** 好评率 */
	private int goodCommentRate = 0;
	/** 城市	　*/
	private String city = "";
	/**车型id*/
	private int carTypeId = 0; 
	/** 品牌车型	*/
	private String brand = "";
	/** 时长费率	*/
	private int feePerHour = 0;
	/** 公里费率	*/
	private int feePerKilometer = 0;
	
	/**
	 * Time step, filled from DriverInfo2 or from the type 1 key "granularity"; it stays 0 for
	 * types 2 and 3.
	 */
	private int granularity;

	/**
	 * 芳香车
	 */
	private boolean aromatherapyCar = false;

	/**
	 * Used by fromJsonArray, which fills in only the keys present for the chosen type.
	 */
	public DriverInfo() {

	}

	/**
	 * A null driverInfo2 throws NullPointerException on the first field read. The name, photo and
	 * brand fields are copied as given.
	 */
	public DriverInfo(String driverId, String city, DriverInfo2 driverInfo2) {
		try {
			// A non-numeric id such as "abc" is ignored, leaving driverId at 0 while the other
			// fields are still filled.
			setDriverId(Integer.parseInt(driverId));
		} catch (NumberFormatException e) {}
		setDriverName(driverInfo2.name);
		setPhotoId(driverInfo2.photoId);
		setStarLevel(driverInfo2.starLevel);
		setGoodCommentRate(driverInfo2.getGoodCommentRate());
		setCity(city);
		try {
			// The car type arrives as text. If it does not parse, carTypeId stays 0.
			setCarTypeId(Integer.parseInt(driverInfo2.carType));
		} catch (NumberFormatException e) {}
		setBrand(driverInfo2.brand);
		// The cast drops any fractional part of the fee; no division by 100 is applied here.
		setFeePerHour((int) driverInfo2.feePerHour);
		setFeePerKilometer((int) driverInfo2.feePerKilometer);
		setAromatherapyCar(driverInfo2.isAromatherapyCar());
		setServiceTimes(driverInfo2.serviceTimes);
		setGranularity(driverInfo2.granularity);
	}

	/** type 为 1、2、3 时按各自的字段名解析，其他值只生成空的司机信息 */
	public static ArrayList<DriverInfo> fromJsonArray(JSONArray array, int type) {
		// Created before the null check, so a null array gives an empty list, never null.
		ArrayList<DriverInfo> driverInfos = new ArrayList<DriverInfo>();
		try {
			if (array == null) {
				return driverInfos;
			}
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject item = array.getJSONObject(i);
				DriverInfo driverInfo = new DriverInfo();
				// Type 1 reads the full field set. Type 2 reads the id as text into driverNo and
				// the plate into brand. Type 3 reads the id as an int and brand_name into brand.
				// For types 2 and 3, fields such as city and fees keep their defaults.
				switch (type) {
				case 1:
					// org.json's isNull is true both for a missing key and for an explicit JSON
					// null, so both cases leave the default in place.
					if(!item.isNull("driver_id")){
						driverInfo.setDriverId(item.getInt("driver_id"));
					}
					if(!item.isNull("name")){
						driverInfo.setDriverName(item.getString("name"));
					}
					if(!item.isNull("photo_id")){
						driverInfo.setPhotoId(item.getString("photo_id"));
					}
					if(!item.isNull("good_comment_rate")){
						driverInfo.setGoodCommentRate(item.getInt("good_comment_rate"));
					}
					if(!item.isNull("star_level")){
						driverInfo.setStarLevel(item.getInt("star_level"));
					}
					if(!item.isNull("service_times")){
						driverInfo.setServiceTimes(item.getInt("service_times"));
					}
					if(!item.isNull("city")){
						driverInfo.setCity(item.getString("city"));
					}
					if(!item.isNull("car_type_id")){
						driverInfo.setCarTypeId(item.getInt("car_type_id"));
					}
					if(!item.isNull("brand")){
						driverInfo.setBrand(item.getString("brand"));
					}
					if(!item.isNull("fee_per_hour")){
						// Integer division by 100, so a value of 3550 is stored as 35 and anything
						// under 100 becomes 0. fee_per_kilometer is scaled the same way.
						driverInfo.setFeePerHour(item.getInt("fee_per_hour")/100);
					}
					if(!item.isNull("fee_per_kilometer")){
						driverInfo.setFeePerKilometer(item.getInt("fee_per_kilometer")/100);
					}
					if(!item.isNull("granularity")){
						driverInfo.setGranularity(item.getInt("granularity"));
					}
					if(!item.isNull("is_aromatherapy_car")){
						// Any positive value marks the car as true, so 1 and 2 both count, while 0
						// and negatives do not.
						driverInfo.setAromatherapyCar(item.getInt("is_aromatherapy_car") > 0);
					}
					break;
				case 2:
					if(!item.isNull("driver_id")){
						// In this layout driver_id is read with getString, so driverId itself
						// stays 0 and only driverNo is filled.
						driverInfo.setDriverNo(item.getString("driver_id"));
					}
					if(!item.isNull("driver_name")){
						driverInfo.setDriverName(item.getString("driver_name"));
					}
					if(!item.isNull("photo_id")){
						driverInfo.setPhotoId(item.getString("photo_id"));
					}
					if(!item.isNull("star_level")){
						driverInfo.setStarLevel(item.getInt("star_level"));
					}
					if(!item.isNull("service_times")){
						driverInfo.setServiceTimes(item.getInt("service_times"));
					}
					if(!item.isNull("plate")){
						// The plate value is stored through setBrand, so for type 2 getBrand
						// returns the plate text.
						driverInfo.setBrand(item.getString("plate"));
					}
					break;
				case 3:
					if(!item.isNull("driver_id")){
						driverInfo.setDriverId(item.getInt("driver_id"));
					}
					if(!item.isNull("driver_name")){
						driverInfo.setDriverName(item.getString("driver_name"));
					}
					if(!item.isNull("photo_id")){
						driverInfo.setPhotoId(item.getString("photo_id"));
					}
					if(!item.isNull("star_level")){
						driverInfo.setStarLevel(item.getInt("star_level"));
					}
					if(!item.isNull("service_times")){
						driverInfo.setServiceTimes(item.getInt("service_times"));
					}
					if(!item.isNull("brand_name")){
						driverInfo.setBrand(item.getString("brand_name"));
					}
					break;
				// An unknown type still reaches the add below, so each item yields a DriverInfo
				// with all defaults.
				default:
					break;
				}
				// The list keeps the array's order and one entry per item; duplicate ids are not
				// merged.
				driverInfos.add(driverInfo);
			}
		} catch (JSONException e) {
			// The catch sits outside the loop, so a bad item such as a non-numeric star_level
			// stops parsing. Items already added are still returned.
			e.printStackTrace();
		}

		return driverInfos;
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	public int getServiceTimes() {
		return serviceTimes;
	}

	public void setServiceTimes(int serviceTimes) {
		this.serviceTimes = serviceTimes;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setFeePerHour(int feePerHour) {
		this.feePerHour = feePerHour;
	}

	public void setFeePerKilometer(int feePerKilometer) {
		this.feePerKilometer = feePerKilometer;
	}

	public void setDriverNo(String driverNo) {
		this.driverNo = driverNo;
	}

	public void setGranularity(int granularity) {
		this.granularity = granularity;
	}

	public void setAromatherapyCar(boolean aromatherapyCar) {
		this.aromatherapyCar = aromatherapyCar;
	}

	public void setGoodCommentRate(int goodCommentRate) {
		this.goodCommentRate = goodCommentRate;
	}

}
