package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's suggestion search (the SDK's map-data server can't be had here).
 * It suggests the names of PlaceList's places in the city that match the keyword; the result
 * reaches the listener on the main thread.
 */
public class SuggestionSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		SuggestionResult result = new SuggestionResult();
		List<PlaceList.Place> found = PlaceList.find(option.city, option.keyword);
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.suggestions = new ArrayList<>();
			for (PlaceList.Place place : found) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = place.name;
				info.city = place.city;
				result.suggestions.add(info);
			}
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetSuggestionResult(result);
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
