/*
 * Fragment that hosts a Baidu MapView inflated from yc_map_fragment, hides its zoom and scale
 * controls, and forwards resume, pause and destroy to it. It exposes the BaiduMap plus helpers for
 * the location button, a tint over the map and camera moves. The view helpers call getView, so
 * they only work between onCreateView and the view's teardown; the animate methods check mBaiduMap
 * instead.
 */
package com.baidu.map;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.R;

@SuppressLint("ValidFragment")
public class YCMapFragment extends Fragment {

	private MapView mapView;
	private BaiduMap mBaiduMap;
	
	public static YCMapFragment newInstance() {
		YCMapFragment fragment = new YCMapFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.yc_map_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mapView = (MapView) view.findViewById(R.id.bmapView);
		mapView .showZoomControls(false);
		mapView .showScaleControl(false); 
		// mBaiduMap stays null until this runs, which is what the animate methods guard against.
		mBaiduMap = mapView.getMap();
	}
	
	@Override
	public void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		// MapView gets each lifecycle event before the fragment's own super call.
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}
	
	public BaiduMap getBaiduMap() {
		return mBaiduMap;
	}

	/**
	 * 
	 * @param alpha 0-255
	 */
	public void setViewColor(int alpha) {
		// Fills llview with black at the given alpha, e.g. 128 gives half-transparent black and 0
		// makes it fully clear.
		getView().findViewById(R.id.llview).setBackgroundColor(Color.argb(alpha, 0, 0, 0));
	}

	public void showLocButton() {
		getView().findViewById(R.id.location).setVisibility(View.VISIBLE);
	}
	
	public void hideLocButton() {
		getView().findViewById(R.id.location).setVisibility(View.GONE);
	}
	
	public void setLocOnClickListener(View.OnClickListener listener) {
		getView().findViewById(R.id.location).setOnClickListener(listener);
	}
	
	public void animateMapStatus(LatLng ll) {
		// Calls made before onViewCreated are ignored rather than failing.
		if (mBaiduMap == null) return;
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(update);
	}
	
	/**
	 * Centers on ll at zoom level and animates over durationMs milliseconds.
	 */
	public void animateMapStatus(LatLng ll, int durationMs, int level) {
		if (mBaiduMap == null) return;
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(ll, level);
		mBaiduMap.animateMapStatus(update, durationMs);
	}
	
}
