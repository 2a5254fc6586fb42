package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's drawn overlay (the SDK, a renderer, can't be had here): one thing
 * BaiduMap keeps after addOverlay.
 */
public class Overlay {

	BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	/**
	 * Takes this overlay off its map. Later calls do nothing.
	 */
	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map = null;
		}
	}
}
