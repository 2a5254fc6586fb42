/*
 * Holds one city with its code, name, pinyin, coordinates, rank and sort index. Instances sort by
 * city code through compareTo, and a second constructor accepts the coordinates as text.
 */
package com.zentafen.androiddrive.config2;

import java.io.Serializable;

public class CityInfo implements Serializable, Comparable {

	private int sortIndex;
	private String cityCode;
	private String name;
	private String pinyin;
	private double latitude;
	private double longitude;
	private int rank;

	@Override
	public int compareTo(Object obj) {
		// The cast throws ClassCastException for anything that is not a CityInfo; the order is the
		// plain string order of the city codes.
		return compareByCityCode((CityInfo) obj);
	}

	public CityInfo() {
	}

	public CityInfo(String cityCode, String name, String pinyin, double latitude,
			double longitude, int rank, int sortIndex) {
		this.cityCode = cityCode;
		this.name = name;
		this.pinyin = pinyin;
		this.latitude = latitude;
		this.longitude = longitude;
		this.rank = rank;
		setSortIndex(sortIndex);
	}

	/**
	 * A coordinate text that is not a number leaves that coordinate at 0.0, while a null text
	 * throws NullPointerException from Double.parseDouble, which is not caught here.
	 */
	public CityInfo(String cityCode, String name, String pinyin, String latitudeText,
			String longitudeText, int rank, int sortIndex) {
		this.cityCode = cityCode;
		this.name = name;
		this.pinyin = pinyin;

		try {
			latitude = Double.parseDouble(latitudeText);
		} catch (NumberFormatException e) {
		}

		try {
			longitude = Double.parseDouble(longitudeText);
		} catch (NumberFormatException e) {
		}

		this.rank = rank;
		setSortIndex(sortIndex);
	}

	/**
	 * The substring starts at the first underscore and keeps it, so "bj_101" gives "_101"; a code
	 * without an underscore is returned whole.
	 */
	public String getShortCode() {
		return cityCode.contains("_") ? cityCode.substring(cityCode
				.indexOf("_")) : cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int compareByCityCode(CityInfo info) {
		return getCityCode().compareTo(info.getCityCode());
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

}
