package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's geocoder (the SDK's map-data server can't be had here). A reverse
 * geocode answers from PlaceList with the nearest place; the result reaches the listener on the
 * main thread.
 */
public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false, sending nothing, for a missing point.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		List<PlaceList.Place> near = PlaceList.near(option.location);
		if (near.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			PlaceList.Place nearest = near.get(0);
			result.location = option.location;
			result.address = nearest.city + nearest.address;
			result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
			result.addressDetail.city = nearest.city;
			result.addressDetail.street = nearest.street;
			result.poiList = new ArrayList<>();
			for (PlaceList.Place place : near.subList(0, Math.min(10, near.size()))) {
				result.poiList.add(place.toPoiInfo());
			}
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	/**
	 * Results still pending are dropped.
	 */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
