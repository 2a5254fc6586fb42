package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's driving route (the SDK's map-data server can't be had here):
 * straight segments through its way points, with their length and a driving time.
 */
public class DrivingRouteLine {

	private final List<LatLng> wayPoints;
	private final int distance;
	private final int duration;

	DrivingRouteLine(List<LatLng> wayPoints, int distance, int duration) {
		this.wayPoints = wayPoints;
		this.distance = distance;
		this.duration = duration;
	}

	/**
	 * From the start to the end.
	 */
	public List<LatLng> getWayPoints() {
		return wayPoints;
	}

	/**
	 * In metres.
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * In seconds.
	 */
	public int getDuration() {
		return duration;
	}
}
