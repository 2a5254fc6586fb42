/*
 * Applies a page of custom lines from the list request to BusSuggestListActivity and resets its
 * loading state. The ret_code in the body selects success or failure. Whatever the outcome of
 * onSuccess, the loading flag is cleared and the refresh and load-more indicators stop. A network
 * failure closes the screen.
 */
package com.zentafen.androiddrive.bus.my;

import android.view.View;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.bus.model.CustomLine;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONArray;
import org.json.JSONObject;

class BusSuggestListCallback implements HttpRequestTask.HttpTaskCallback {
    final BusSuggestListActivity activity;

    BusSuggestListCallback(BusSuggestListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int statusCode) {
        int code = response.optInt("ret_code", 0);
        DialogFacade.dismissAllDialogs();

        if (200 == code) {
            JSONArray data = response.optJSONArray("result");
            // Page 1 replaces the whole list, and a missing result array shows the empty view and
            // disables load-more. Later pages are appended without clearing.
            if (activity.page == 1) {
                if (activity.lines != null && data != null) {
                    activity.lines.clear();
                    activity.lines.addAll(CustomLine.parseList(data));
                    activity.emptyLayout.setVisibility(View.GONE);
                    activity.listView.setPullLoadEnable(true);
                } else {
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                    activity.listView.setPullLoadEnable(false);
                }
            } else {
                if (activity.moreLines != null) {
                    activity.moreLines.clear();
                }
                activity.moreLines = CustomLine.parseList(data);
                activity.totalCount = activity.moreLines.size();
                activity.lines.addAll(activity.moreLines);
            }
            activity.adapter.notifyDataSetChanged();
        } else {
            // A 404 shows a no-more-lines toast and undoes the page increment from onLoadMore; for
            // example, page 2 moving to 3 and failing returns to 2. Other error codes undo it only
            // above page 1.
            if (404 == code) {
                activity.page = activity.page - 1;
                activity.showToast("没有更多线路了");
            } else if (activity.page > 1) {
                activity.page = activity.page - 1;
            }
            // The empty view appears only if nothing has been loaded, so a failed later page keeps
            // the rows already shown.
            if (activity.lines == null || activity.lines.size() == 0) {
                activity.emptyLayout.setVisibility(View.VISIBLE);
                activity.listView.setPullLoadEnable(false);
            }
        }
        activity.loading = false;
        activity.listView.setRefreshTime(DateFormatUtils.formatDateTime(activity.lastRefreshTime));
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
    }

    @Override
    public void onFailure(int statusCode, String error) {
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        activity.loading = false;
        DialogFacade.dismissAllDialogs();
        CommonUtils.showToastById(activity, R.string.net_error_check_network);
        activity.finish();
    }
}
