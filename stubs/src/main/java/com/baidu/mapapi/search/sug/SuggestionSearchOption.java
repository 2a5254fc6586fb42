package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu map SDK's suggestion request (the SDK's map-data server can't be had
 * here).
 */
public class SuggestionSearchOption {

	String city;
	String keyword;

	public SuggestionSearchOption city(String city) {
		this.city = city;
		return this;
	}

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}
