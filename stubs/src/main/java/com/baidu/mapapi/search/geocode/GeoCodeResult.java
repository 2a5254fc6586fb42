package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's address lookup result (the SDK's map-data server can't be had
 * here). The app asks for no address lookups, so the stand-in GeoCoder makes none.
 */
public class GeoCodeResult extends SearchResult {

	String address;
	LatLng location;

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
