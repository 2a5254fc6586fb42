package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's place (the SDK's map-data server can't be had here): one entry
 * of PlaceList.
 */
public class PoiInfo {

	public String name;
	public String address;
	public String city;
	public LatLng location;
}
