/*
 * Route plan callback that logs an error when a driving result is null or carries any error code;
 * transit and walking results are ignored.
 */
package com.baidu.map;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zentafen.androiddrive.utils.LogUtils;

public class YCOnRoutePlanResultListener implements
		OnGetRoutePlanResultListener {

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Only NO_ERROR counts as success; null or any other error code falls to the log in the
		// else branch under the tag YCMapActivity.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
			}
		} else {
			LogUtils.error("YCMapActivity",
					"抱歉，未找到结果");
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(
			WalkingRouteResult result) {

	}

}
