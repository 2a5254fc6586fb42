package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's reverse geocode result (the SDK's map-data server can't be had
 * here): the asked point, the nearest listed place's address and the places around it. Not found
 * leaves them all null.
 */
public class ReverseGeoCodeResult extends SearchResult {

	LatLng location;
	String address;
	AddressComponent addressDetail;
	List<PoiInfo> poiList;

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public static class AddressComponent {
		public String city;
		public String street;
	}
}
