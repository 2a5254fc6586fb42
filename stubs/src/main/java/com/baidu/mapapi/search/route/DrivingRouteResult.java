package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's driving route result (the SDK's map-data server can't be had
 * here). An error leaves the list null.
 */
public class DrivingRouteResult extends SearchResult {

	List<DrivingRouteLine> routeLines;

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
