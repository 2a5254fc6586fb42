package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's my-location layer settings (the SDK, a renderer, can't be had
 * here).
 */
public class MyLocationConfiguration {

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	public enum LocationMode {
		NORMAL
	}
}
