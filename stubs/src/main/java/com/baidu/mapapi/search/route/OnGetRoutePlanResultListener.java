package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu map SDK's route plan listener (the SDK's map-data server can't be had
 * here).
 */
public interface OnGetRoutePlanResultListener {

	void onGetDrivingRouteResult(DrivingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetWalkingRouteResult(WalkingRouteResult result);
}
