package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's place detail result (the SDK's map-data server can't be had
 * here). The app asks for no place details, so none is made.
 */
public class PoiDetailResult extends SearchResult {
}
