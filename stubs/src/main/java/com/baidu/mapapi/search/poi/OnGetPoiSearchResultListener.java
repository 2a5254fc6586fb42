package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's place search listener (the SDK's map-data server can't be had
 * here).
 */
public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
