/*
 * Driving route overlay that swaps in app drawables for the start and end markers and otherwise
 * keeps DrivingRouteOverlay's drawing.
 */
package com.baidu.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.zentafen.androiddrive.R;

public class YCDrivingRouteOverlay  extends DrivingRouteOverlay {
	
	public YCDrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	@Override
	public BitmapDescriptor getStartMarker() {
		// A new descriptor is built from the resource on each call; getTerminalMarker does the
		// same with icon_map_end.
		return BitmapDescriptorFactory.fromResource(R.drawable.icon_map_start);
	}

	@Override
	public BitmapDescriptor getTerminalMarker() {
		return BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end);
	}
}
