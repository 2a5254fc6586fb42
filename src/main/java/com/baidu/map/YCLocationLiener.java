/*
 * Abstract base location listener that drops null fixes; YCMyLocationLiener extends it and calls
 * this method before its own handling.
 */
package com.baidu.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public abstract class YCLocationLiener implements BDLocationListener{

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		
		String lat = String.valueOf(location.getLatitude());
		String lng = String.valueOf(location.getLongitude());
		if (!"4.9E-324".equals(lat) && "4.9E-324".equals(lng)) {
			
		}
	}
}
