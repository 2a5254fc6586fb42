/*
 * Price entry fixed to type "1". It holds int fees, times and distance plus two double rates, each
 * stored as passed through its setter. Values are not checked or converted on the way in, and the
 * type never changes.
 */
package com.zentafen.androiddrive.business.model;

/**
 *  计价条目（类型 1）
 * */
public class ServicePriceShizuEntry extends Marker2{
	/** 计价模块的类型 */
	private final String type="1";

	/** 最低费用 */
	private int minFee;

	/** 时长费率 */
	private int feePerHour;

	/** 公里费率 */
	private int feePerKilometer;

	/** 夜间服务费 */
	private int nightServiceFee;

	/** 最小响应时长 */
	private int minResponseTime;

	/** 夜服务费率 */
	private double nightFeeRate;

	/** 里程 */
	private int distance;

	/** 超出费率 */
	private double extraFeeRate;

	/** 取消时间 */
	private int cancelTime;

	/** 时间步长 */
	private int granularity;

	public ServicePriceShizuEntry() {
	}

	public int getMinFee() {
		return minFee;
	}

	/**
	 * Rates are doubles, so fractional values are kept.
	 */
	public void setNightFeeRate(double nightFeeRate) {
		this.nightFeeRate = nightFeeRate;
	}

	public void setMinFee(int minFee) {
		this.minFee = minFee;
	}

	public int getFeePerHour() {
		return feePerHour;
	}

	public void setExtraFeeRate(double extraFeeRate) {
		this.extraFeeRate = extraFeeRate;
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

	public int getMinResponseTime() {
		return minResponseTime;
	}

	public void setNightServiceFee(int nightServiceFee) {
		this.nightServiceFee = nightServiceFee;
	}

	public int getGranularity() {
		return granularity;
	}

	public void setMinResponseTime(int minResponseTime) {
		this.minResponseTime = minResponseTime;
	}

	public void setCancelTime(int cancelTime) {
		this.cancelTime = cancelTime;
	}

	public void setGranularity(int granularity) {
		this.granularity = granularity;
	}

	@Override
	public String toString() {
		// Prints type, fees, response time, cancel time and granularity. Distance and the two
		// double rates are left out, so they do not appear in this output.
		return "ServicePriceShizuEntry [type=" + type + ", min_fee=" + minFee
				+ ", fee_per_hour=" + feePerHour + ", fee_per_kilometer="
				+ feePerKilometer + ", night_service_fee=" + nightServiceFee
				+ ", min_response_time=" + minResponseTime + ", cancel_time="
				+ cancelTime + ", granularity=" + granularity + "]";
	}

	/**
	 * Stored as passed, with no unit conversion.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}
}
