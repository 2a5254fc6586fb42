package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's gesture settings (the SDK, a renderer, can't be had here).
 */
public class UiSettings {

	boolean allGesturesEnabled = true;

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
