/*
 * Handles place results from per-city suggestion searches. Unlike the key-only path, the places
 * are used unfiltered, and an empty result moves on to the next suggestion through
 * citySearchIndex.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.List;

class SearchSuggestionPoiListener implements OnGetPoiSearchResultListener {
    final SearchAddressActivity activity;

    SearchSuggestionPoiListener(SearchAddressActivity searchAddressActivity) {
        this.activity = searchAddressActivity;
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        List<PoiInfo> validPoi = poiResult.getAllPoi();
        if (validPoi == null || validPoi.size() <= 0) {
            // Each empty result searches the next suggestion in its own city, indexed by
            // citySearchIndex. With 3 suggestions and citySearchIndex at 1, two more searches run
            // before the empty view appears.
            if (this.activity.citySearchIndex < this.activity.suggestions.size()) {
                // The search uses the suggestion's own city rather than the activity's city.
                this.activity.searchPoiInCity(this.activity.suggestions.get(this.activity.citySearchIndex).key, this.activity.suggestions.get(this.activity.citySearchIndex).city);
                // The index is advanced after the call, so it names the next untried suggestion
                // when the result comes back.
                this.activity.citySearchIndex++;
                return;
            }
            // Reached once citySearchIndex equals the suggestion count; dialogs close and the
            // place list is cleared.
            DialogFacade.dismissAllDialogs();
            this.activity.suggestionAdapter.setPoiList(null);
            this.activity.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        DialogFacade.dismissAllDialogs();
        this.activity.suggestionAdapter.setPoiList(validPoi);
        this.activity.emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        LogUtils.debug(SearchAddressActivity.LOG_TAG, "PoiDetailResult : " + poiDetailResult);
    }
}
