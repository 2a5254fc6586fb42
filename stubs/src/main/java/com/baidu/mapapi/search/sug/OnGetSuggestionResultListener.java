package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu map SDK's suggestion listener (the SDK's map-data server can't be had
 * here).
 */
public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
