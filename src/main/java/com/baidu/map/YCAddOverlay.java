/*
 * Overlay manager that draws whatever OverlayOptions list was passed to setData; OverlayManager
 * reads it through getOverlayOptions, and marker clicks return false so they are not consumed
 * here.
 */
package com.baidu.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

public class YCAddOverlay extends OverlayManager {

	private ArrayList<OverlayOptions> data;
	
	public YCAddOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return  this.data;
	}
	
	/**
	 * Stores the caller's list by reference; until this is called getOverlayOptions returns null.
	 */
	public void setData(ArrayList<OverlayOptions> data) {
		this.data = data;
	}
	
}
