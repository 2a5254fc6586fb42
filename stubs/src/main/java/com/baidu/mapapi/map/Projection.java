package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's projection (the SDK, a renderer, can't be had here). It places a
 * point on the map view by Web Mercator with 256-pixel tiles, from the map's current centre and
 * zoom.
 */
public class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng point) {
		double scale = 256 * Math.pow(2, map.zoom);
		Point centre = map.getMapStatus().targetScreen;
		double x = centre.x + (mercatorX(point) - mercatorX(map.target)) * scale;
		double y = centre.y + (mercatorY(point) - mercatorY(map.target)) * scale;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	private static double mercatorX(LatLng point) {
		return (point.longitude + 180) / 360;
	}

	private static double mercatorY(LatLng point) {
		double sin = Math.sin(Math.toRadians(point.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
