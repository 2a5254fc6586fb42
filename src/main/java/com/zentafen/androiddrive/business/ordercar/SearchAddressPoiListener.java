/*
 * Handles results of the first place search on the address screen. For a start address or
 * addressType 2, results are limited to the activity's city, and an empty list shows the empty
 * view at once. For other addresses, an empty result starts per-city searches over the
 * suggestions, tracked by the citySearchIndex that SearchSuggestionPoiListener also reads. A
 * non-empty list replaces the adapter's places and hides the empty view.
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

class SearchAddressPoiListener implements OnGetPoiSearchResultListener {
    final SearchAddressActivity activity;

    SearchAddressPoiListener(SearchAddressActivity searchAddressActivity) {
        this.activity = searchAddressActivity;
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        List<PoiInfo> list;
        // Only start addresses and addressType 2 are filtered to the activity's city; other
        // addresses take every place returned.
        if (this.activity.isStart || this.activity.addressType == 2) {
            list = this.activity.filterByCity(poiResult.getAllPoi(), this.activity.city);
        } else {
            list = poiResult.getAllPoi();
        }
        if (list == null || list.size() <= 0) {
            if (this.activity.isStart || this.activity.addressType == 2) {
                // Every branch that ends the search dismisses all dialogs; the branch that starts
                // another search leaves them open.
                DialogFacade.dismissAllDialogs();
                this.activity.suggestionAdapter.setPoiList(null);
                this.activity.emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Nothing found: retry with the first suggestion and its city
            this.activity.citySearchIndex = 0;
            // Null or empty suggestions leave nothing to retry, so the empty view is shown
            // instead.
            if (this.activity.suggestions != null && this.activity.suggestions.size() > 0) {
                this.activity.searchPoiInCity(this.activity.suggestions.get(this.activity.citySearchIndex).key, this.activity.suggestions.get(this.activity.citySearchIndex).city);
                // citySearchIndex is now 1, so the next retry reads the second suggestion. With no
                // suggestions, no further search runs.
                this.activity.citySearchIndex++;
            } else {
                DialogFacade.dismissAllDialogs();
                this.activity.suggestionAdapter.setPoiList(null);
                this.activity.emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            DialogFacade.dismissAllDialogs();
            this.activity.suggestionAdapter.setPoiList(list);
            this.activity.emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // Detail results are only logged.
        LogUtils.debug(SearchAddressActivity.LOG_TAG, "PoiDetailResult : " + poiDetailResult);
    }
}
