/*
 * Handles keyword suggestions. A non-empty list is stored on the activity, both search indices are
 * reset to 0, and a POI search starts with the first suggestion's key. An empty or null list
 * clears results and shows the empty view.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.List;

class SuggestionResultListener implements OnGetSuggestionResultListener {
	final SearchAddressActivity activity;

	SuggestionResultListener(SearchAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		List<SuggestionResult.SuggestionInfo> sugReslist = result.getAllSuggestions();
		if (sugReslist != null && sugReslist.size() > 0) {
			activity.suggestions = sugReslist;
			activity.citySearchIndex = 0;
			activity.keySearchIndex = 0;
			activity.searchPoiWithKey(sugReslist.get(0).key);
		} else {
			activity.suggestionAdapter.setPoiList(null);
			activity.emptyLayout.setVisibility(View.VISIBLE);
		}

	}
}
