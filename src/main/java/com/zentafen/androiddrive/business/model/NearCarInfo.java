package com.zentafen.androiddrive.business.model;

import java.io.Serializable;

import com.baidu.mapapi.model.LatLng;

/**
 * Position of one car near the user.
 */
public class NearCarInfo implements Serializable {
	private final double latitude;
	private final double longitude;

	public NearCarInfo(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public LatLng getLatLng() {
		return new LatLng(latitude, longitude);
	}
}
