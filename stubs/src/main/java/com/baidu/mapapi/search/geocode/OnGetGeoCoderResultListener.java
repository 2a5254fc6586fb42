package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK's geocoder listener (the SDK's map-data server can't be had here).
 */
public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
