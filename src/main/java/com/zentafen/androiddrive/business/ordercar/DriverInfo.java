/*
 * Holds one driver offer parsed from a JSON object: driver and car details, ratings, prices and
 * the driver's position. The constructor reads each field once and substitutes 0, an empty string
 * or -1 for a missing or null key. Distance and arrival time come from the server when both are
 * positive. Otherwise getDistance computes the distance from the driver's coordinates to the
 * passenger's location, and getEstimatedMinutes derives minutes from it; both results are cached
 * in the object. loadEstimate looks up the price rule for the driver's city code and car type and
 * keeps it.
 */
package com.zentafen.androiddrive.business.ordercar;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.Marker2;
import com.zentafen.androiddrive.business.model.PriceConfig;
import com.zentafen.androiddrive.config2.LocationPoint;
import com.zentafen.androiddrive.utils.GeoUtils;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverInfo implements Serializable {

  private static final String TAG = DriverInfo.class.getSimpleName();
  private String colorName;
  private String carType;
  private String vehicleNumber;
  private String name;
  private String brand;
  private String companyName;
  private String cellphone;
  private String city;
  private String cityCode;
  private String carSetup;
  private int score;
  private int recentAcceptedCount;
  private int collect;
  private String perHour;
  private String perKm;
  private long driverId;
  private double longitude;
  private double latitude;
  private int carTypeId;
  private String photoId;
  private int served;
  private long serviceTimes;
  private long serviceKilometers;
  private long carId;
  private int priceType; // 价格类型
  private int originPrice; // 接单价格
  private int discountedPrice; // 折扣价格
  private int payPrice; // 支付价格
  private int estimateTime; // 预估时间
  private int estimateDistance; // 预估距离
  private String commentTag; // 优质标签
  private int goodCommentRate; // 好评率
  private int serviceId; // 员工id
  private String attribute; // 车辆属性
  private String variableBox; // 变速箱
  private String exhaustVolume; // 排量
  private String exhaustVolumeUnit; // 排量单位
  private String carBrandPhotoUrl; // 车品牌照片

  /**
   * Server distance, or -1 until known. getDistance can overwrite it with a computed value of at
   * least 1.0.
   */
  double distanceKm;
  /**
   * Holds the server's raw time until getEstimatedMinutes converts it to minutes in place.
   */
  long estimatedTime;
  /**
   * Set on the first getEstimatedMinutes call so that the conversion runs only once.
   */
  boolean timeComputed;
  private boolean aromatherapyCar = false;
  private HashMap<String, String> carTypeFont;// 车型字体集合

  public int getEstimateTime() {
    return estimateTime;
  }

  public int getEstimateDistance() {
    return estimateDistance;
  }

  public int getPriceType() {
    return priceType;
  }

  public int getOriginPrice() {
    return originPrice;
  }

  public int getDiscountedPrice() {
    return discountedPrice;
  }

  public String getCommentTag() {
    return commentTag;
  }

  public int getGoodCommentRate() {
    return goodCommentRate;
  }

  public int getServiceId() {
    return serviceId;
  }

  public void setServiceId(int serviceId) {
    this.serviceId = serviceId;
  }

  public String getColorName() {
    return colorName;
  }

  public String getCarType() {
    return carType;
  }

  public String getVehicleNumber() {
    return vehicleNumber;
  }

  public String getName() {
    return name;
  }

  public String getBrand() {
    return brand;
  }

  public int getCarTypeId() {
    return carTypeId;
  }

  public String getPhotoId() {
    return photoId;
  }

  public int getScore() {
    return score;
  }

  public int getServed() {
    return served;
  }

  public long getDriverId() {
    return driverId;
  }

  public double getLongitude() {
    return longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public int getRecentAcceptedCount() {
    return recentAcceptedCount;
  }

  public int getCollect() {
    return collect;
  }

  public int getPayPrice() {
    return payPrice;
  }

  public boolean getAromatherapyCar() {
    return aromatherapyCar;
  }

  public void setAromatherapyCar(boolean aromatherapyCar) {
    this.aromatherapyCar = aromatherapyCar;
  }


  /**
   * Defaults to 32 and is changed only through setMaxCount.
   */
  private int maxCount = 32;

  public int getMaxCount() {
    return maxCount;
  }

  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  public HashMap<String, String> getCarTypeFont() {
    return carTypeFont;
  }

  /**
   * Passenger position used by getDistance. If it is still null there, it is filled from the
   * application's last known location and kept.
   */
  LocationPoint location;

  public void setLocation(LocationPoint loc) {
    location = loc;
  }

  /**
   * A null driverJson leaves the string fields and carTypeFont null rather than empty, with
   * numbers at 0 and distance and time at -1.
   */
  public DriverInfo(JSONObject driverJson) {
    distanceKm = -1;
    estimatedTime = -1;
    timeComputed = false;
    // A JSONException, for example a key holding a non-numeric value read with getInt, stops
    // parsing at that field. The exception is only printed, and every later field keeps its
    // default.
    try {
      if (driverJson != null) {
        // isNull is true for both a missing key and a JSON null, so either case gives the default.
        serviceTimes =
            driverJson.isNull("service_times") ? 0 : driverJson.getLong("service_times");
        carId = driverJson.isNull("car_id") ? 0 : driverJson.getLong("car_id");
        colorName =
            driverJson.isNull("color_name") ? "" : driverJson.getString("color_name");
        score = driverJson.isNull("score") ? 0 : driverJson.getInt("score");
        perHour = driverJson.isNull("per_hour") ? "" : driverJson.getString("per_hour");
        carSetup = driverJson.isNull("car_setup") ? "" : driverJson.getString("car_setup");
        carType = driverJson.isNull("car_type") ? "" : driverJson.getString("car_type");
        city = driverJson.isNull("city") ? "" : driverJson.getString("city");
        served = driverJson.isNull("is_served") ? 0 : driverJson.getInt("is_served");
        vehicleNumber =
            driverJson.isNull("vehicle_number") ? "" : driverJson.getString("vehicle_number");
        companyName =
            driverJson.isNull("company_name") ? "" : driverJson.getString("company_name");
        cellphone = driverJson.isNull("cellphone") ? "" : driverJson.getString("cellphone");
        name = driverJson.isNull("name") ? "" : driverJson.getString("name");
        brand = driverJson.isNull("brand") ? "" : driverJson.getString("brand");
        cityCode = driverJson.isNull("city_code") ? "" : driverJson.getString("city_code");
        driverId = driverJson.isNull("driver_id") ? 0 : driverJson.getLong("driver_id");
        longitude = driverJson.isNull("longitude") ? 0 : driverJson.getDouble("longitude");
        carTypeId = driverJson.isNull("car_type_id") ? 0 : driverJson.getInt("car_type_id");
        serviceKilometers =
            driverJson.isNull("service_kilometers") ? 0 : driverJson
                .getLong("service_kilometers");
        latitude = driverJson.isNull("latitude") ? 0 : driverJson.getDouble("latitude");
        photoId = driverJson.isNull("photo_id") ? "" : driverJson.getString("photo_id");
        recentAcceptedCount =
            driverJson.isNull("recent_accepted_count") ? 0 : driverJson
                .getInt("recent_accepted_count");
        perKm = driverJson.isNull("per_km") ? "" : driverJson.getString("per_km");
        collect = driverJson.isNull("collect") ? 0 : driverJson.getInt("collect");
        goodCommentRate =
            driverJson.isNull("good_comment_rate") ? 0 : driverJson
                .getInt("good_comment_rate");// 好评率
        commentTag =
            driverJson.isNull("comment_tag") ? "" : driverJson.getString("comment_tag");// 标签
        // 车辆距乘客的距离
        distanceKm = driverJson.optDouble("distance", -1);

        // 车辆距乘客的预估时间
        estimatedTime = driverJson.optLong("time", -1);
        // Any positive number counts as true: 2 gives true, and 0 gives false.
        setAromatherapyCar(driverJson.isNull("is_aromatherapy_car") ? false : (driverJson
            .getInt("is_aromatherapy_car") > 0 ? true : false));
        priceType = driverJson.isNull("price_type") ? 0 : driverJson.getInt("price_type");
        originPrice =
            driverJson.isNull("origin_price") ? 0 : driverJson.getInt("origin_price");

        discountedPrice =
            driverJson.isNull("discounted_price") ? 0 : driverJson
                .getInt("discounted_price");
        // payPrice is the discounted price when that key is present, else the origin price. For
        // example, origin_price 50 with no discounted_price gives payPrice 50 while
        // discountedPrice stays 0.
        payPrice =
            driverJson.isNull("discounted_price") ? originPrice : driverJson
                .getInt("discounted_price");
        estimateTime =
            driverJson.isNull("estimate_time") ? 0 : driverJson.getInt("estimate_time");
        estimateDistance =
            driverJson.isNull("estimate_distance") ? 0 : driverJson
                .getInt("estimate_distance");
        // A missing or non-object car_type_font becomes an empty object, so the map below is
        // always created, possibly empty.
        JSONObject carTypeFontJson = driverJson.optJSONObject("car_type_font");
        if (carTypeFontJson == null) {
          carTypeFontJson = new JSONObject();
        }
        // carTypeFont starts null in a new object, so this branch always runs here; each value is
        // read with optString.
        if (carTypeFont == null) {
          carTypeFont = new HashMap<String, String>();
          Iterator<String> keys = carTypeFontJson.keys();
          while (keys.hasNext()) {
            String key = String.valueOf(keys.next());
            String value = carTypeFontJson.optString(key);
            carTypeFont.put(key, value);
          }
        }
        attribute = driverJson.isNull("attribute") ? "" : driverJson.getString("attribute");
        exhaustVolume =
            driverJson.isNull("exhaust_volume") ? "" : driverJson
                .getString("exhaust_volume");
        exhaustVolumeUnit =
            driverJson.isNull("exhaust_volume_unit") ? "" : driverJson
                .getString("exhaust_volume_unit");
        carBrandPhotoUrl =
            driverJson.isNull("car_brand_photo_url") ? "" : driverJson
                .getString("car_brand_photo_url");
        variableBox =
            driverJson.isNull("variable_box") ? "" : driverJson.getString("variable_box");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Recomputes whenever the server distance or time is not positive; the -1 checks are covered by
   * the <= 0 tests. A positive server distance is therefore still replaced when the time is
   * missing.
   */
  public double getDistance() {
    if (this.distanceKm == -1 || this.distanceKm <= 0 || this.estimatedTime <= 0
        || this.estimatedTime == -1) {
      if (location == null) {
        location =
            new LocationPoint(ZentafenApplication.getLastLocationLat(),
                ZentafenApplication.getLastLocationLng());
      }
      double newOrderLatitude = latitude;
      double newOrderLongitude = longitude;
      double passengerLatitude = location.latitude;
      double passengerLongitude = location.longitude;

      // Measured from the driver's coordinates to the passenger's. Once getEstimatedMinutes has
      // stored a positive time, later calls return this cached value without recomputing.
      this.distanceKm =
          GeoUtils.distanceBetween(newOrderLatitude, newOrderLongitude, passengerLatitude,
              passengerLongitude);
      // 不足1公里，按1公里处理
      if (this.distanceKm < 1) {
        this.distanceKm = 1.0;
      }
    }
    return this.distanceKm;
  }

  /**
   * Caches its result through timeComputed and overwrites estimatedTime with minutes.
   */
  public long getEstimatedMinutes() {
    if (timeComputed) {
      return estimatedTime;
    }
    // Set before computing, so the fallback path is not repeated either.
    timeComputed = true;
    // 接口返回的时间换算为分钟
    if (estimatedTime != -1 && estimatedTime > 0 && !(distanceKm <= 0) && distanceKm != -1) {
      // Times up to 60 become 1 minute; longer ones round up, so 125 gives ceil(2.08) = 3.
      if (estimatedTime <= 60) {
        estimatedTime = 1;
      } else {
        estimatedTime = (long) Math.ceil(estimatedTime / 60.0);
      }
      return estimatedTime;
    }
    // Fallback: here distance or time is not positive, so getDistance computes the distance from
    // coordinates. The estimate is then raised to at least 13 minutes, so 5 becomes 13.
    estimatedTime = GeoUtils.estimateTime(getDistance());
    if (estimatedTime < 13)
      estimatedTime = 13;
    LogUtils.debug(TAG, "time is " + estimatedTime + " min");
    return estimatedTime;
  }

  /**
   * Cached price rule; null means it has not been loaded yet.
   */
  Marker2 estimate = null;

  /**
   * The rule is looked up once by cityCode; later calls return the cached rule even when a
   * different product type is passed.
   */
  public Marker2 loadEstimate(String productTypeId) {

    // A null result from PriceConfig leaves the cache empty, so the lookup is retried on the next
    // call.
    if (estimate == null) {
      LogUtils.error("morgan", "morgan   city :" + city + "   produce type :" + productTypeId
          + "   cartype :" + carTypeId);
      estimate = PriceConfig.getRule(cityCode, productTypeId, String.valueOf(carTypeId));
    }
    return estimate;
  }

  private int sortIndex;

  public void setSortIndex(int index) {
    this.sortIndex = index;
  }

  public String getAttribute() {
    return attribute;
  }

  public String getVariableBox() {
    return variableBox;
  }

  public String getExhaustVolume() {
    return exhaustVolume;
  }

  public String getExhaustVolumeUnit() {
    return exhaustVolumeUnit;
  }

  public String getCarBrandPhotoUrl() {
    return carBrandPhotoUrl;
  }
}
