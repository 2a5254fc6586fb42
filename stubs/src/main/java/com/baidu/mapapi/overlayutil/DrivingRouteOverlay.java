package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's driving route overlay (outside code that can't be had here),
 * written from its callers: the route's line, with a start and an end marker whose icons a subclass
 * gives.
 */
public class DrivingRouteOverlay extends OverlayManager {

	private DrivingRouteLine route;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine route) {
		this.route = route;
	}

	/**
	 * Null draws no start marker; a subclass gives the icon.
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		if (route == null) {
			return null;
		}
		List<LatLng> points = route.getWayPoints();
		List<OverlayOptions> options = new ArrayList<>();
		options.add(new PolylineOptions().width(10).color(0xAA3A8EE6).points(points));
		BitmapDescriptor start = getStartMarker();
		if (start != null) {
			options.add(new MarkerOptions().position(points.get(0)).icon(start).zIndex(10));
		}
		BitmapDescriptor terminal = getTerminalMarker();
		if (terminal != null) {
			options.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(terminal).zIndex(10));
		}
		return options;
	}

	/**
	 * A tap on the route's markers is left to other listeners.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
