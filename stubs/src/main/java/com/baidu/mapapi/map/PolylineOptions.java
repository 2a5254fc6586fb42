package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's line description (the SDK, a renderer, can't be had here).
 */
public class PolylineOptions extends OverlayOptions {

	List<LatLng> points;
	int color;
	int width = 5;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		return new Overlay(map);
	}
}
