/*
 * Handles place results from key-only searches on the address screen, walking the suggestions by
 * keySearchIndex until one yields places in the activity's city or the list runs out.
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

class SearchPoiFallbackListener implements OnGetPoiSearchResultListener {
    final SearchAddressActivity activity;

    SearchPoiFallbackListener(SearchAddressActivity searchAddressActivity) {
        this.activity = searchAddressActivity;
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Results are always limited to the current city. When none remain, the next suggestion is
        // searched by key alone, using keySearchIndex as its index. Once every suggestion has
        // been tried, the empty view is shown.
        List<PoiInfo> validPoi = this.activity.filterByCity(poiResult.getAllPoi(), this.activity.city);
        if (validPoi == null || validPoi.size() <= 0) {
            // With 2 suggestions and keySearchIndex at 0, searches run for suggestions 0 and 1; on
            // the third empty result 2 < 2 is false and the empty view appears.
            if (this.activity.keySearchIndex < this.activity.suggestions.size()) {
                this.activity.searchPoiWithKey(this.activity.suggestions.get(this.activity.keySearchIndex).key);
                // The index is advanced after the search starts, so when the next result arrives
                // it points at the next untried suggestion.
                this.activity.keySearchIndex++;
                return;
            }
            DialogFacade.dismissAllDialogs();
            this.activity.suggestionAdapter.setPoiList(null);
            this.activity.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        DialogFacade.dismissAllDialogs();
        // The adapter gets the city-filtered list, not the raw result.
        this.activity.suggestionAdapter.setPoiList(validPoi);
        this.activity.emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        LogUtils.debug(SearchAddressActivity.LOG_TAG, "PoiDetailResult : " + poiDetailResult);
    }
}
