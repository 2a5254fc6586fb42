package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's place search (the SDK's map-data server can't be had here). It
 * matches the keyword against the names and addresses of PlaceList's places in the city; the
 * result reaches the listener on the main thread.
 */
public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		PoiResult result = new PoiResult();
		List<PlaceList.Place> found = PlaceList.find(option.city, option.keyword);
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.allPoi = new ArrayList<>();
			for (PlaceList.Place place : found.subList(0, Math.min(option.pageCapacity, found.size()))) {
				result.allPoi.add(place.toPoiInfo());
			}
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetPoiResult(result);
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
