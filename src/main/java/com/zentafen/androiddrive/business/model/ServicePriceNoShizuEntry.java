/*
 * Price entry fixed to type "7". It holds a key, fee, rate, distance, time and response values set
 * through setters. Most values are plain ints stored as given. The activity flag is set from an
 * int code and read back as a boolean. toString lists every field, including type, for logging.
 */
package com.zentafen.androiddrive.business.model;

/**
 * 计价条目（类型 7）
 */
public class ServicePriceNoShizuEntry extends Marker2 {
	/** 计价标识 */
	private String key;

	/** 费用 */
	private int fee;

	/** 最低费用 */
	private int minFee;

	/** 时长费率 */
	private int feePerHour;

	/** 公里费率 */
	private int feePerKilometer;

	/** 夜间服务费 */
	private int nightServiceFee;

	/** 公里数 */
	private int distance;

	/** 时长 */
	private int timeLength;

	/** 取消时间 */
	private int cancelTime;

	/** 最小响应时长 */
	private int minResponseTime;

	/** 是否正在参加活动 (1 为是) */
	private boolean isActivity;

	/** 时间步长 */
	private int granularity;

	/** 计价模块的类型 */
	private final String type = "7";

	/**
	 * The explicit false matches the boolean default, so a new entry reports no activity until
	 * setActivity is called.
	 */
	public ServicePriceNoShizuEntry() {
		isActivity = false;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getMinFee() {
		return minFee;
	}

	public void setMinFee(int minFee) {
		this.minFee = minFee;
	}

	public int getFeePerHour() {
		return feePerHour;
	}

	public void setFeePerHour(int feePerHour) {
		this.feePerHour = feePerHour;
	}

	public int getFeePerKilometer() {
		return feePerKilometer;
	}

	public void setFeePerKilometer(int feePerKilometer) {
		this.feePerKilometer = feePerKilometer;
	}

	public void setNightServiceFee(int nightServiceFee) {
		this.nightServiceFee = nightServiceFee;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	public void setCancelTime(int cancelTime) {
		this.cancelTime = cancelTime;
	}

	public int getMinResponseTime() {
		return minResponseTime;
	}

	public void setMinResponseTime(int minResponseTime) {
		this.minResponseTime = minResponseTime;
	}

	public boolean isActivity() {
		return isActivity;
	}

	/**
	 * Only exactly 1 becomes true, so 0, 2 and -1 all store false.
	 */
	public void setActivity(int isActivity) {
		this.isActivity = isActivity == 1;
	}

	public int getGranularity() {
		return granularity;
	}

	public void setGranularity(int granularity) {
		this.granularity = granularity;
	}

	@Override
	public String toString() {
		// Labels use snake_case names and include fee, nightServiceFee and cancelTime, which have
		// no getter, so toString is the only place their values show.
		return "ServicePriceNoShizuEntry [type=" + type + ", key=" + key
				+ ", fee=" + fee + ", min_fee=" + minFee + ", fee_per_hour="
				+ feePerHour + ", fee_per_kilometer=" + feePerKilometer
				+ ", night_service_fee=" + nightServiceFee + ", distance="
				+ distance + ", time_length=" + timeLength + ", cancel_time="
				+ cancelTime + ", min_response_time=" + minResponseTime
				+ ", is_activity=" + isActivity + ", granularity="
				+ granularity + "]";
	}
}
