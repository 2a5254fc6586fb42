/*
 * Fills the bus order list from the server. Both outcomes clear the loading flag, stop the list's
 * refresh and load-more indicators and dismiss dialogs. A 200 reply is then parsed into BusLine
 * objects and shown through a new BusOrderListAdapter.
 */
package com.zentafen.androiddrive.bus.my;

import android.util.Log;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.bus.adapter.BusOrderListAdapter;
import com.zentafen.androiddrive.bus.model.BusLine;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderListCallback implements HttpTaskCallback {

    final BusOrderListActivity activity;

    OrderListCallback(BusOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        int retCode = response.optInt("ret_code");
        Log.d("bus", "response:"
                + response.toString());
        activity.isLoading = false;
        activity.orderListView.stopRefresh();
        activity.orderListView.stopLoadMore();
        DialogFacade.dismissAllDialogs();
        // The refresh label shows lastRefreshTime, formatted; this callback does not update that
        // time.
        activity.orderListView
                .setRefreshTime(DateFormatUtils.formatDateTime(activity.lastRefreshTime));
        if (200 == retCode) {
            JSONArray jsonArray = response.optJSONArray("result");
            activity.busLines = BusLine.parseList(jsonArray);
            // A null or empty list shows a toast instead of replacing the adapter, so earlier rows
            // stay visible even though busLines itself is overwritten.
            if (activity.busLines == null || activity.busLines.size() == 0) {
                activity.showToastOnUiThread("无线路信息");
            } else {
                activity.orderListView.setAdapter(new BusOrderListAdapter(activity,
                        activity.busLines));
            }
        } else if (404 == retCode) {
            activity.showToastOnUiThread("无线路信息");
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        DialogFacade.dismissAllDialogs();
        activity.orderListView.stopRefresh();
        activity.orderListView.stopLoadMore();
        activity.isLoading = false;
        CommonUtils.showToastById(activity, R.string.net_error_check_network);
    }
}
