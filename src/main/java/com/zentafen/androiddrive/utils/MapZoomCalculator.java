/*
 * Picks a map zoom level for two points from the larger of their latitude and longitude
 * differences, with smaller spans giving a closer zoom.
 */
package com.zentafen.androiddrive.utils;

import com.baidu.mapapi.model.LatLng;

public class MapZoomCalculator {

	public static float zoomLevelFor(LatLng start, LatLng end) {
		float zoom = 14.0f;
		double latDiff = Math.abs((Double.valueOf(start.latitude) - Double
				.valueOf(end.latitude)) * 1000000);
		double lonDiff = Math.abs((Double.valueOf(start.longitude) - Double
				.valueOf(end.longitude)) * 1000000);

		// Differences are in millionths of a degree: points 0.05 degrees apart in latitude give
		// 50000, which falls under 160000 and yields zoom 12.
		int latCheck = latDiff > lonDiff ? (int) latDiff : (int) lonDiff;

		if (latCheck < 10000.0)
			zoom = 14.0f;
		else if (latCheck < 40000.0)
			zoom = 13.0f;
		else if (latCheck < 160000.0)
			zoom = 12.0f;
		else if (latCheck < 640000.0)
			zoom = 11.0f;
		else if (latCheck < 1000000.0)
			zoom = 10.0f;
		else if (latCheck < 2250000.0)
			zoom = (float) 8.75;
		else if (latCheck < 6750000.0)
			zoom = (float) 7.5;
		else if (latCheck < 20250000.0)
			zoom = (float) 6.5;
		else
			zoom = (float) 5.5;

		return zoom;
	}
}
