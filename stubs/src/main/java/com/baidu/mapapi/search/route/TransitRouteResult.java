package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's transit route result (the SDK's map-data server can't be had
 * here). The app plans no transit routes, so none is made.
 */
public class TransitRouteResult extends SearchResult {
}
