package com.baidu.mapapi.overlayutil;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's overlay helper (outside code that can't be had here), written
 * from its callers: it puts a subclass's overlay options on the map as one group and fits the
 * camera to them.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	protected BaiduMap mBaiduMap;
	private final List<Overlay> overlays = new ArrayList<>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/**
	 * What addToMap draws. Null draws nothing.
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * Replaces the group this manager drew before with the current options.
	 */
	public final void addToMap() {
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions option : options) {
				overlays.add(mBaiduMap.addOverlay(option));
			}
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	/**
	 * Centres the map on the options' bounding box and zooms so that it fills nine tenths of the map
	 * view. With one point, or before the view is laid out, only the centre moves.
	 */
	public void zoomToSpan() {
		List<LatLng> points = new ArrayList<>();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions option : options) {
				if (option instanceof MarkerOptions) {
					points.add(((MarkerOptions) option).getPosition());
				} else if (option instanceof PolylineOptions && ((PolylineOptions) option).getPoints() != null) {
					points.addAll(((PolylineOptions) option).getPoints());
				}
			}
		}
		points.remove(null);
		if (points.isEmpty()) {
			return;
		}
		double south = 90, north = -90, west = 180, east = -180;
		for (LatLng point : points) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			west = Math.min(west, point.longitude);
			east = Math.max(east, point.longitude);
		}
		LatLng centre = new LatLng((south + north) / 2, (west + east) / 2);
		MapStatus status = mBaiduMap.getMapStatus();
		Projection projection = mBaiduMap.getProjection();
		Point southWest = projection.toScreenLocation(new LatLng(south, west));
		Point northEast = projection.toScreenLocation(new LatLng(north, east));
		double spanX = Math.abs(northEast.x - southWest.x);
		double spanY = Math.abs(northEast.y - southWest.y);
		if (status.targetScreen.x == 0 || (spanX == 0 && spanY == 0)) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(centre));
			return;
		}
		double fit = 0.9 * Math.min(2 * status.targetScreen.x / spanX, 2 * status.targetScreen.y / spanY);
		float zoom = (float) (status.zoom + Math.log(fit) / Math.log(2));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(centre, zoom));
	}
}
