package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker (the SDK, a renderer, can't be had here): the position,
 * icon and extra data its options gave.
 */
public class Marker extends Overlay {

	final LatLng position;
	final int zIndex;
	private BitmapDescriptor icon;
	private final Bundle extraInfo;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map);
		position = options.position;
		zIndex = options.zIndex;
		icon = options.icon;
		extraInfo = options.extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
