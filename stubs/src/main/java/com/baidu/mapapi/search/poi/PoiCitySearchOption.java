package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's place search request (the SDK's map-data server can't be had
 * here).
 */
public class PoiCitySearchOption {

	String city;
	String keyword;
	int pageCapacity = 10;

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}
}
