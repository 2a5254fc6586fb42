/*
 * Records how many orders were placed in a city and turns the record into ContentValues for an
 * Android database row.
 */
package com.zentafen.androiddrive.config2;

import android.content.ContentValues;

public class OrderHistoryEntry {
	/**
	 * An entry made with the empty constructor starts with an empty city name and a count of 1.
	 */
	private String cityName = "";
	private int orderCount = 1;

	public OrderHistoryEntry() {
	}

	public OrderHistoryEntry(String cityName, int orderCount) {
		super();
		this.cityName = cityName;
		this.orderCount = orderCount;
	}

	public String getCityName() {
		return cityName;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	/**
	 * The keys "city_name" and "order_count" must match the column names of the table the values
	 * are written to.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("city_name", cityName);
		cv.put("order_count", orderCount);
		return cv;
	}

	@Override
	public String toString() {
		return "OrderLocalHistoryEntity [cityName=" + cityName
				+ ", orderCount=" + orderCount + "]";
	}

}
