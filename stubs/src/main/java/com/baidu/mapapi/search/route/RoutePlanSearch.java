package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the Baidu map SDK's route planner (the SDK's map-data server can't be had here). A
 * driving route is the straight segment from start to end, its great-circle length, and the time
 * that takes at an average city speed; the result reaches the listener on the main thread.
 */
public class RoutePlanSearch {

	/** Closer ends than this give the SDK's too-near error. */
	private static final double MIN_METRES = 10;
	/** Average city driving speed, 30 km/h. */
	private static final double METRES_PER_SECOND = 30000 / 3600.0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		DrivingRouteResult result = new DrivingRouteResult();
		if (option.from == null || option.to == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			LatLng from = option.from.location;
			LatLng to = option.to.location;
			double distance = DistanceUtil.getDistance(from, to);
			if (distance < MIN_METRES) {
				result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
			} else {
				ArrayList<LatLng> points = new ArrayList<>();
				points.add(from);
				points.add(to);
				result.routeLines = Collections.singletonList(new DrivingRouteLine(points,
						(int) Math.round(distance), (int) Math.round(distance / METRES_PER_SECOND)));
			}
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	/**
	 * Results still pending are dropped.
	 */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
