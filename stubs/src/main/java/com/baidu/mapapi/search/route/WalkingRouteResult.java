package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's walking route result (the SDK's map-data server can't be had
 * here). The app plans no walking routes, so none is made.
 */
public class WalkingRouteResult extends SearchResult {
}
