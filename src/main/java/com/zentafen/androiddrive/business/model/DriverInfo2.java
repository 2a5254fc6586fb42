/*
 * Builds a driver profile from one JSON object: name, photo, rating, car details, position, fees,
 * service counts, comment tag statistics and car facility tags. parse reads each key behind an
 * isNull guard, so absent or JSON-null keys become "", 0 or false. It hands the two arrays to
 * CommentTagStatistics.parseList and CarFacility.fromJsonArray. Most fields are public and written
 * directly, while goodCommentRate, aromatherapyCar and commentTagStats are private behind
 * accessors.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.business.driver.CarFacility;

/**
 * 司机资料2
 * 司机的一些数据：名称、头像、评星、评论标签、车辆信息
 */
public class DriverInfo2 implements Serializable {
	public String name;//司机名字
	public String photoId;//司机头像url
	public int starLevel;//司机评星
	public String carTypeXhdpi;
	public String carSetup;//车型：例如马自达3
	public String brand;//品牌
	public String vehicleNumber;//车牌号:浙A12345
	public String carType;//车型
	public double latitude;//司机的纬度
	public double longitude;//司机的经度
	public String cellphone;//司机电话
	public boolean collected;//是否收藏
	public boolean blacked;//是否拉黑
	public String companyName;//租赁公司
	public String labourCompanyName;//用工公司
	public long totalKilometers;//累计里程
	public long totalTimes;
	public long feePerHour;//每小时费用
	public long feePerKilometer;//公里费
	public String featureUrl;//司机特征url
	public int collectTimes;//收藏次数
	public int serviceTimes;//接客次数
	public int granularity;
	public int serviceTimesInThirtyDays;//三十天内接单次数
	public List<CarFacility> facilityTags;//司机车辆设施信息
	public int drivingYears;//司机驾龄
	public int seatNum;//座位数目
	public String colorName;//车辆颜色
	public String shareUrl;//分享链接
	public boolean male = true;//司机的性别：男 true,女 false
	private int goodCommentRate;//好评率
	private boolean aromatherapyCar;//是否是香薰车
	private List<CommentTagStatistics> commentTagStats;//点评标签

	/**
	 * 解析Json 成driverInfo
	 * @param driverJson Json数据
	 */
	public static DriverInfo2 parse(JSONObject driverJson) {
		// Stays null for a null input, so callers get null rather than an empty profile.
		DriverInfo2 driverInfo = null;
		// isNull is true for a missing key as well as an explicit JSON null, and every default
		// below relies on that. The get* reads throw JSONException on a value that can't be read
		// as their type. The catch then prints the trace and returns the partly filled object,
		// with each later field left at its Java default: strings null, numbers 0, male true and
		// the lists null.
		try {
			if (null != driverJson) {
				driverInfo = new DriverInfo2();

				driverInfo.name = driverJson.isNull("name") ? "" : driverJson
						.getString("name");
				driverInfo.photoId = driverJson.isNull("photo_id") ? ""
						: driverJson.getString("photo_id");
				driverInfo.starLevel = driverJson.isNull("star_level") ? 0
						: driverJson.optInt("star_level");
				driverInfo.carTypeXhdpi = driverJson.isNull("car_type_xhdpi") ? ""
						: driverJson.optString("car_type_xhdpi");
				driverInfo.carSetup = driverJson.isNull("car_setup") ? ""
						: driverJson.optString("car_setup");
				driverInfo.brand = driverJson.isNull("brand") ? ""
						: driverJson.optString("brand");
				driverInfo.vehicleNumber = driverJson.isNull("vehicle_number") ? ""
						: driverJson.optString("vehicle_number");
				driverInfo.carType = driverJson.isNull("car_type") ? ""
						: driverJson.optString("car_type");
				driverInfo.latitude = driverJson.isNull("latitude") ? 0
						: driverJson.getDouble("latitude");
				driverInfo.longitude = driverJson.isNull("longitude") ? 0
						: driverJson.getDouble("longitude");
				driverInfo.cellphone = driverJson.isNull("cellphone") ? ""
						: driverJson.getString("cellphone");
				driverInfo.collected = driverJson.isNull("is_collected") ? false
						: driverJson.optBoolean("is_collected");
				// is_blacked is read as a number, so any value above 0 means blacked, while
				// is_collected above is read as a boolean.
				driverInfo.blacked = driverJson.isNull("is_blacked") ? false : driverJson.optInt("is_blacked") > 0;
				driverInfo.companyName = driverJson.isNull("company_name") ? ""
						: driverJson.getString("company_name");
				driverInfo.labourCompanyName = driverJson.isNull("labour_company_name") ? ""
						: driverJson.getString("labour_company_name");
				driverInfo.totalKilometers = driverJson
						.isNull("total_kilometers") ? 0 : driverJson
						.optLong("total_kilometers");
				driverInfo.totalTimes = driverJson.isNull("total_times") ? 0
						: driverJson.optLong("total_times");
				driverInfo.feePerHour = driverJson.isNull("fee_per_hour") ? 0
						: driverJson.optLong("fee_per_hour");
				driverInfo.feePerKilometer = driverJson
						.isNull("fee_per_kilometer") ? 0 : driverJson
						.optLong("fee_per_kilometer");
				driverInfo.collectTimes = driverJson.isNull("collect_times") ? 0
						: driverJson.optInt("collect_times");
				driverInfo.serviceTimes = driverJson.isNull("service_times") ? 0
						: driverJson.optInt("service_times");
				driverInfo.granularity = driverJson.isNull("granularity") ? 0 : driverJson.optInt("granularity");
				// Percent-decodes the feature URL with URLDecoder, which also turns "+" into a
				// space. A missing key decodes "" to "".
				driverInfo.featureUrl = URLDecoder.decode(driverJson.isNull("feature_url") ? ""
						: driverJson.getString("feature_url"));
				// Short-circuits on a missing or null key, so optInt is only consulted when a
				// value is present. For example, 1 gives true and 0 gives false.
				driverInfo.aromatherapyCar = !driverJson.isNull("is_aromatherapy_car") && driverJson.optInt("is_aromatherapy_car")>0;
				driverInfo.serviceTimesInThirtyDays = driverJson
						.isNull("service_times_in_thirty_days") ? 0 : driverJson
						.optInt("service_times_in_thirty_days");
				driverInfo.seatNum = driverJson.isNull("seat_num") ? 0 : driverJson
						.optInt("seat_num");
				driverInfo.drivingYears = driverJson.isNull("driving_years") ? 0 : driverJson
						.optInt("driving_years");
				driverInfo.colorName = driverJson.isNull("color_name") ? ""
						: driverJson.getString("color_name");
				driverInfo.shareUrl = driverJson.isNull("share_url") ? ""
						: driverJson.getString("share_url");
				// A missing or null gender counts as male; otherwise only the exact string "M"
				// does, so "m" or "F" give false.
				driverInfo.male = driverJson.isNull("gender") || driverJson.getString("gender").equals("M");

				driverInfo.setGoodCommentRate(driverJson.isNull("good_comment_rate") ? 0 : driverJson.getInt("good_comment_rate"));

              // optJSONArray returns null for a missing key or a non-array value, so
              // commentTagStats stays null in those cases rather than becoming an empty list.
              driverInfo.setCommentTagStats(driverJson.optJSONArray("comment_tags_stat") != null ?CommentTagStatistics.parseList(driverJson.getJSONArray("comment_tags_stat")):null);

				// Same pattern: facilityTags is null unless car_facility_tag holds an array.
				driverInfo.facilityTags = driverJson.optJSONArray("car_facility_tag") != null ? CarFacility.fromJsonArray(driverJson.getJSONArray("car_facility_tag")) : null;


			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return driverInfo;
	}

    public boolean isAromatherapyCar() {
       return aromatherapyCar;
    }

	public int getGoodCommentRate() {
		return goodCommentRate;
	}

	public void setGoodCommentRate(int goodCommentRate) {
		this.goodCommentRate = goodCommentRate;
	}

	public List<CommentTagStatistics> getCommentTagStats() {
		return commentTagStats;
	}

	public void setCommentTagStats(List<CommentTagStatistics> commentTagStats) {
		this.commentTagStats = commentTagStats;
	}
}
